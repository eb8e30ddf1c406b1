package com.fennenex.lib.utils;

import com.fennenex.tools.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Names each cached image file after the MD5 of its URL.
 */
public class Md5FtbFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return FileUtils.md5(imageUri);
	}
}
