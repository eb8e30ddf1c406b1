/*
 * Integer draft status codes; the annotation is kept only in source.
 */
package com.fennenex.core.draft.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DraftStatus {
    int NO_DRAFT = 0;
    int MOCK_DRAFT = 1;
    int DRAFT = 2;
}
