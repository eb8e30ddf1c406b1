/*
 * Wraps Facebook SDK login, Graph requests and web dialogs behind one activity-bound instance that
 * Init creates once and later re-binds to whichever activity calls it. Connect and publish
 * requests first make sure there is an access token, starting a read or publish login when needed.
 * The shared loginCallback then resumes either the publish or the profile fetch, depending on the
 * pendingPublishReauthorization and infoAlreadyFetched flags. fetchUserInformationAndLogin batches
 * the friends and "me" Graph calls and caches both results. It then either signs the account up or
 * asks the server for friend data, which fills the FacebookFriendsManager. onCreate must run
 * before onActivityResult, and it also captures any incoming deep link for popDeepLinksInfo to
 * hand out once.
 */
package com.fennenex.core.connect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.bolts.AppLinks;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.busevents.connect.OnCancelFacebookEvent;
import com.fennenex.busevents.connect.OnErrorFacebookEvent;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.data.AmigoFB;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.tools.Functions;
import com.tapr.R;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectWithFacebook extends ConnectBase {
    /**
     * Single shared instance; it stays null until Init is first called, so getInstance returns
     * null before that.
     */
    private static ConnectWithFacebook _instance = null;
    private static final String LOG_TAG = "ConnectWithFacebook";
    /**
     * Bundle key under which onSaveInstanceState stores pendingPublishReauthorization.
     */
    private final String PENDING_PUBLISH_KEY = "pendingAnnounce";
    private final int REAUTH_ACTIVITY_CODE = 100;
    /**
     * Read permissions requested by promptOpenFacebookSession when no token exists yet.
     */
    public static List<String> PERMISSIONS_COMMON = Arrays.asList("public_profile", "user_friends", "email");
    /**
     * Permission that publishStory looks for on the token; if a login reports it as recently
     * denied, loginCallback drops the pending publish.
     */
    public static String PERMISSION_POST = "publish_actions";

    /**
     * Deep link target captured in onCreate, either deferred or taken from the launching intent;
     * popDeepLinksInfo hands it out and clears it.
     */
    private Uri appLinkData = null;
    /**
     * Created in onCreate; onActivityResult dereferences it, so onCreate must have run before any
     * login result arrives.
     */
    private CallbackManager callbackManager = null;

    /**
     * Set as soon as fetchUserInformationAndLogin starts its batch. A later successful login while
     * it is still true is shown as a linking error, and clearSession resets it.
     */
    private boolean infoAlreadyFetched = false;
    /**
     * True while a publish waits on a login or a permission grant, so loginCallback routes the
     * login result back to publishStory instead of fetching the profile.
     */
    private boolean pendingPublishReauthorization = false;
    /**
     * Set by connect and read-and-reset by the batch callback; only when it was true does an
     * account that isLoggedWith(2) reports as unlinked get signed up.
     */
    private boolean pendingConnect = false;
    /**
     * Set only by the "me" request when its token is still the current one; clearSession sets it
     * back to null.
     */
    private JSONObject currentFBUser; //Current facebook user
    /**
     * Friends array from the last friends Graph request, kept only if the token did not change
     * meanwhile; null until that request succeeds.
     */
    private JSONArray fb_friends = null;

    /**
     * One-shot callback run after the next feed post completes, whether the post succeeded or
     * failed, then cleared.
     */
    private Runnable onPublishSuccess;
    private FacebookFriendsManager friendsManager;

    /**
     * Shared handler for every LoginManager login, read or publish; which branch runs depends on
     * the flags set by whoever started that login.
     */
    private final FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // For a publish login, a just-refused post permission ends the pending publish.
            // Otherwise publishStory is called again with null, which keeps the onPublishSuccess
            // stored earlier.
            if (pendingPublishReauthorization) {
                if (loginResult.getRecentlyDeniedPermissions().contains(PERMISSION_POST)) {
                    pendingPublishReauthorization = false;
                } else {
                    publishStory(null);
                }
            } else if (!infoAlreadyFetched) {
                // A read login with no profile fetched yet goes on to the Graph batch.
                fetchUserInformationAndLogin();
            } else {
                // A login arriving after the info was already fetched is treated as a failed link;
                // loadErrorFacebook also clears the session.
                loadErrorFacebook(Lang.get("error", "msg_ko_vincular"));
            }
        }

        @Override
        public void onCancel() {
            Log.i("FACEBOOK", "Logged out...");
            // Cancelling drops any pending connect and only notifies subscribers; the connect
            // callbacks stay stored and do not run.
            pendingConnect = false;
            EventBus.getDefault().post(new OnCancelFacebookEvent());
        }

        @Override
        public void onError(FacebookException exception) {
            // Only authorization errors show the error layer, but every error resets
            // pendingConnect and fires the fail callback.
            if (exception instanceof FacebookAuthorizationException) {
                loadErrorFacebook(exception.getMessage());
            }
            Log.d("FACEBOOK", "Excepcion " + exception.getMessage());
            exception.printStackTrace();
            pendingConnect = false;
            if (onConnectFailCallback != null) {
                onConnectFailCallback.run();
                // Cleared so a later error cannot run the same fail callback a second time.
                onConnectFailCallback = null;
            }
        }
    };

    /**
     * Private, so instances come only through Init.
     */
    private ConnectWithFacebook(CommonActivity activity, Bundle savedInstanceState){
        super(activity);
        friendsManager = new FacebookFriendsManager();
    }

    /**
     * The first call builds the instance; later calls only re-bind it to the new activity, so
     * flags, caches and the friends manager survive activity changes.
     */
    public static void Init(CommonActivity activity, Bundle savedInstanceState){
        if(_instance==null){
            _instance=new ConnectWithFacebook(activity, savedInstanceState);
        }else{
            // After re-binding, if the activity is the main one, the account isLoggedWith(2) and
            // nothing has been fetched yet, the session is reopened to reload the data.
            _instance.commonActivity = activity;

            //Si el usuario ya esta vinculado con Facebook, vuelvo a abrir la sesion para recargar sus datos.
            if (activity instanceof MainActivity && Usuario.getInstance().getAccounts().isLoggedWith(2)
                    && !_instance.infoAlreadyFetched)
                _instance.promptOpenFacebookSession();
        }
    }

    /**
     * Resets the local profile state and logs out of the SDK, so the next
     * promptOpenFacebookSession finds no token and shows the login UI again; fb_friends and
     * friendsManager keep their contents.
     */
    public void clearSession(){
        infoAlreadyFetched = false;
        currentFBUser = null;
        LoginManager.getInstance().logOut();
    }

    public static ConnectWithFacebook getInstance(){
        return _instance;
    }

    /**
     * Registers loginCallback with a fresh callbackManager, starts event logging and the SDK, then
     * looks up a deep link asynchronously.
     */
    public void onCreate(Bundle savedInstanceState) {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

        FacebookEvents.init(commonActivity.getApplicationContext());
        AppEventsLogger.activateApp(commonActivity.getApplication());

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        //Recupero el deep link (diferido o del intent) con el que se ha abierto la aplicacion
        AppLinkData.fetchDeferredAppLinkData(commonActivity.getApplicationContext(), FacebookSdk.getApplicationId(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // With no deferred link, it falls back to the launching intent's link, but
                        // only if none is stored yet, so an already captured link is not
                        // overwritten.
                        if (appLinkData == null) {
                            if (ConnectWithFacebook.this.appLinkData == null) {
                                Bundle bundle = AppLinks.getAppLinkData(commonActivity.getIntent());

                                // Only a "target_url" entry of the app-link bundle is used, parsed
                                // into a Uri.
                                if (bundle != null && bundle.containsKey("target_url"))
                                    ConnectWithFacebook.this.appLinkData = Uri.parse(bundle.getString("target_url"));

                                if (ConnectWithFacebook.this.appLinkData != null)
                                    Functions.myLog("FACEBOOK", "Tengo un deeplink: "+ConnectWithFacebook.this.appLinkData.toString());
                            }
                        } else {
                            // A deferred link always replaces whatever link was stored before.
                            ConnectWithFacebook.this.appLinkData = appLinkData.getTargetUri();
                            Functions.myLog("FACEBOOK", "Tengo un deferred deeplink: "+appLinkData.getTargetUri());
                        }
                    }
                });
    }

    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    /**
     * Forwards every result so the SDK can deliver login outcomes to loginCallback;
     * callbackManager is null until onCreate has run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Event logging is re-activated each time the activity resumes.
     */
    public void onResume() {
        AppEventsLogger.activateApp(commonActivity.getApplication());
    }

    /**
     * Only the publish flag goes into the bundle; the other flags and caches live on in the
     * singleton itself.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
    }

    /**
     * Stores both callbacks in fields inherited from the base class, then opens a session. With a
     * token present this goes straight to the Graph batch; otherwise it goes through login and
     * loginCallback.
     */
    public void connect(Runnable connectFail, Runnable connectSuccess){
        //Marco que estoy solicitando una conexion, para que al abrir la session se vincule la cuenta.
        pendingConnect = true;
        this.onConnectFailCallback = connectFail;
        this.onConnectSuccessCallback = connectSuccess;
        promptOpenFacebookSession();
    }

    /**
     * A null argument keeps any callback stored earlier, which is how loginCallback resumes a
     * publish without losing the caller's callback.
     */
    public void publishStory(Runnable onPublishSuccess){
        Functions.myLog(LOG_TAG, "ON PUBLISH");
        if(onPublishSuccess!=null){
            this.onPublishSuccess = onPublishSuccess;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no current token, login is prompted and publishing resumes after it.
        if (accessToken ==null) {
            pendingPublishReauthorization=true;
            Functions.myLog(LOG_TAG, "Session not opened");
            promptOpenFacebookSession();
            return;
        } else if ( ! accessToken.getPermissions().contains(PERMISSION_POST) ){
            requestPublishPermissions();
        } else {
            onAcceptPublish();
        }
    }

    /**
     * Marks the publish as pending so loginCallback routes the resulting login back to
     * publishStory. Exceptions from the SDK call are logged and swallowed, leaving the flag set.
     */
    private void requestPublishPermissions() {
        try{
            pendingPublishReauthorization = true;
            Functions.myLog(LOG_TAG, "ASKING PERMISSIONS");
            LoginManager.getInstance().logInWithPublishPermissions(this.commonActivity, Arrays.asList(PERMISSION_POST));
        }catch(Exception e){
            Functions.myLog(LOG_TAG, "Error during asking permissions");
            e.printStackTrace();
        }
    }

    /**
     * Builds the feed post from the app name, the member code and localized text in which "$$$"
     * becomes that code; for example, text "Code $$$" with code AB12 becomes "Code AB12".
     */
    private void onAcceptPublish(){
        Functions.myLog(LOG_TAG, "PUBLISHING...");
        Bundle params = new Bundle();
        params.putString("name", commonActivity.getString(R.string.app_name));
        params.putString("caption", Usuario.getInstance().getCodigoSocio());
        params.putString("description", Lang.get("socios", "publicar_twitter").replace("$$$", Usuario.getInstance().getCodigoSocio()));
        params.putString("link", Config.config_facebook_app_link+"/"+FacebookSdk.getApplicationId()+"/");
        params.putString("picture", "http://graph.facebook.com/"+FacebookSdk.getApplicationId()+"/picture");

        // Both outcomes show a toast and then run and clear the one-shot onPublishSuccess, so the
        // caller's callback fires even after a failed post.
        GraphRequest.Callback currentCallback = new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                if(response.getError()!=null) Toast.makeText(commonActivity, Lang.get("publicaciones", "publica_ko"), Toast.LENGTH_SHORT).show();
                else Toast.makeText(commonActivity, Lang.get("publicaciones", "publica_ok"), Toast.LENGTH_LONG).show();
                if(onPublishSuccess!=null){
                    onPublishSuccess.run();
                    onPublishSuccess = null;
                }
            }
        };

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),"me/feed", params, HttpMethod.POST, currentCallback);
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
        task.execute();
        // Cleared right after the async task starts, not when the post completes.
        pendingPublishReauthorization = false;
    }

    /**
     * With a token, login is skipped and the fetch runs at once; otherwise a read login starts,
     * and its result reaches loginCallback, which starts the same fetch if nothing was fetched
     * yet.
     */
    public void promptOpenFacebookSession(){
        AccessToken accestoken = AccessToken.getCurrentAccessToken();
        if(accestoken!=null){
            fetchUserInformationAndLogin();
        }else{
            LoginManager.getInstance().logInWithReadPermissions(this.commonActivity, PERMISSIONS_COMMON);
        }
    }

    /**
     * Does nothing without a token. Otherwise both Graph calls run in one batch.
     */
    public void fetchUserInformationAndLogin(){
        Functions.myLog(LOG_TAG, "----- fetched -----");
        final AccessToken myFinalSession = AccessToken.getCurrentAccessToken();
        if(myFinalSession!=null) {
            GraphRequest gmFriendsRequest = GraphRequest.newMyFriendsRequest(myFinalSession,
                    new GraphRequest.GraphJSONArrayCallback() {
                        public void onCompleted(JSONArray friends, GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                loadErrorFacebook(error.toString());
                            } else if (myFinalSession == AccessToken.getCurrentAccessToken()) {
                                fb_friends = friends;
                            }
                        }
                    });
            Bundle gmFriendsParams = new Bundle();
            // Asks only for the name fields; getFriendsAsString and getFriendGraphById later read
            // each entry's "id".
            gmFriendsParams.putString("fields", "name,first_name,last_name");
            gmFriendsRequest.setParameters(gmFriendsParams);

            GraphRequest meRequest = GraphRequest.newMeRequest(myFinalSession,
                    new GraphRequest.GraphJSONObjectCallback() {
                        public void onCompleted(JSONObject user, GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null){
                                Functions.myLog(LOG_TAG, "newMeRequest - ERROR");
                                loadErrorFacebook(error.toString());
                            }else if (myFinalSession == AccessToken.getCurrentAccessToken()) {
                                Functions.myLog(LOG_TAG, "newMeRequest - Active session");
                                currentFBUser = user;
                            }
                        }
                    });

            GraphRequestBatch batch = new GraphRequestBatch(
                    gmFriendsRequest,
                    meRequest
            );
            // Runs after both requests have finished, so fb_friends and currentFBUser are already
            // set if their replies were accepted.
            batch.addCallback(new GraphRequestBatch.Callback() {
                @Override
                public void onBatchCompleted(GraphRequestBatch graphRequests) {
                    Functions.myLog(LOG_TAG, "onBatchCompleted");
                    // Read and reset together, so one connect request leads to at most one
                    // sign-up.
                    boolean connectRequested = pendingConnect;
                    pendingConnect = false;
                    if(currentFBUser!=null){
                        String jsonUser = currentFBUser.toString();
                        // Sign-up happens only when a connect was requested and the account is not
                        // yet linked; it receives one callback that clears the session and one
                        // that reloads friends. Any other case sends the friends request straight
                        // to the server.
                        if( ! Usuario.getInstance().getAccounts().isLoggedWith(2) && connectRequested ) {
                            signUpAccount(jsonUser, 2, getConnectHolderCargarAmigos(), new Runnable() {
                                @Override
                                public void run() {
                                    clearSession();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    getFriendsFB();
                                }
                            });
                        }
                        else commonActivity.new ConnectToServerAsyncTask().execute(getConnectHolderCargarAmigos());
                    }else{
                        // Reached when no profile is stored, for example because the "me" request
                        // failed or its reply was discarded.
                        loadErrorFacebook(Lang.get("error", "error_generico"));
                    }
                }
            });
            batch.executeAsync();

            // Set as soon as the batch starts, before any reply, so a login arriving meanwhile is
            // treated by loginCallback as a repeat.
            infoAlreadyFetched = true;
        }
    }

    /**
     * Clears the session first and then shows a modal layer; tapping accept removes the layer and
     * posts OnErrorFacebookEvent.
     */
    public void loadErrorFacebook(String error) {
        clearSession();
        View dialogError = Dialogs.createViewAlert(commonActivity, "", error, 0, Lang.get(com.fennenex.nbamanager15.R.string.common_btnAccept), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(com.fennenex.nbamanager15.R.layout.inc_alerta));
                EventBus.getDefault().post( new OnErrorFacebookEvent());
            }
        });

        commonActivity.setLayer(dialogError);
    }

    private Connect_Holder getConnectHolderCargarAmigos() {
        return getConnectHolderCargarAmigos(null);
    }
    /**
     * Builds the server request for friend data, sending the stored Facebook id together with the
     * comma list from getFriendsAsString.
     */
    private Connect_Holder getConnectHolderCargarAmigos(final Runnable callback){
        final Runnable onSuccess = new Runnable() {
            public void run() {
                // A reply that ErrorManager flags stops here, so neither the friend list nor the
                // callback is touched.
                if(ErrorManager.getInstance().check(commonActivity.receivedData)) return;

                // An absent or empty friends array leaves the manager's current list unchanged and
                // only runs the callback.
                if(commonActivity.receivedData.optJSONObject("Social")!=null
                        && commonActivity.receivedData.optJSONObject("Social").optJSONArray("friends")!=null
                        && commonActivity.receivedData.optJSONObject("Social").optJSONArray("friends").length()>0){

                    JSONArray friendsFromServer = commonActivity.receivedData.optJSONObject("Social").optJSONArray("friends");

                    // The list is replaced, not merged, whenever the server sends friends.
                    friendsManager.clear();

                    Functions.myLog(LOG_TAG, "Amigos al conectar size="+friendsFromServer.length());
                    for (int i = 0; i < friendsFromServer.length(); ++i) {
                        String id_fb = friendsFromServer.optJSONObject(i).optString("id_fb");
                        // Entries without id_fb are skipped, and so are ids not present in
                        // fb_friends; each kept friend takes its display name from the matching
                        // Graph entry.
                        if( ! id_fb.equals("")) {
                            AmigoFB friend = new AmigoFB(friendsFromServer.optJSONObject(i));
                            JSONObject friendFBJSON = getFriendGraphById(id_fb);
                            if(friendFBJSON!=null){
                                friend.setNombre(friendFBJSON.optString("name"));
                                friendsManager.addFriend(friend);
                            }
                        }
                    }
                }

                if(callback!=null) callback.run();
            }
        };

        final Runnable onFailed = new Runnable() {
            // A failure is only logged; the callback does not run.
            public void run() {
                // A failed request is not sent again, and the callback does not run, as on a
                // server error.
                Functions.myLog(LOG_TAG, "Error al solicitar amigos");
            }
        };

        Functions.myLog(LOG_TAG, "getConnectHolderCargarAmigos -> op=obtener_datos_amigos&id_fb="+Usuario.getInstance().getAccounts().getFBId()+"&lista_amigos="+getFriendsAsString());
        // The body has the form id_fb=5&lista_amigos=1,2, where the friend list keeps its trailing
        // comma.
        return  new Connect_Holder("Social/getFriendsInfo", "id_fb="+Usuario.getInstance().getAccounts().getFBId()+"&lista_amigos="+getFriendsAsString(), 2, onFailed, onSuccess);
    }

    /**
     * Runs the friends request through the activity's task, passing false to the task's
     * constructor; the callback runs only after an error-free reply.
     */
    public void getFriendsFB(Runnable callback){
        Functions.myLog(LOG_TAG, "Actualizando listado de colegas");
        commonActivity.new ConnectToServerAsyncTask(false).execute(getConnectHolderCargarAmigos(callback));
    }
    public void getFriendsFB(){
        getFriendsFB(null);
    }
    public JSONObject getCurrentFBUser(){
        return this.currentFBUser;
    }
    /**
     * Returns null when no friends are cached or pos is past the end; a negative pos also gives
     * null from optJSONObject.
     */
    public JSONObject getFriendGraph(int pos){
        if( fb_friends == null) return null;
        if( fb_friends.length() <= pos) return null;
        return fb_friends.optJSONObject(pos);
    }

    //********************************************COMMONS TOOLS*******************************************************************

    public String getName(){
        // Returns an empty string when no profile is stored.
        return (currentFBUser!=null)?currentFBUser.optString("name"):"";
    }

    /**
     * Looks the id up in friendsManager, which only a successful server friend reply fills.
     */
    public AmigoFB getFriendByFB(String fb_id){
        return friendsManager.getByFacebookId(fb_id);
    }

    public AmigoFB getFriendByID(String id_amigo){
        // id_amigo must be a decimal integer, or Integer.parseInt throws NumberFormatException.
        return friendsManager.getByUserId(Integer.parseInt(id_amigo));
    }

    /**
     * Linear scan that compares id with each cached entry's "id"; returns null when nothing
     * matches or nothing is cached.
     */
    public JSONObject getFriendGraphById(String id) {
        if(fb_friends==null) return null;
        for (int i = 0; i < fb_friends.length(); i++) {
            if (id.equals(getFriendGraph(i).optString("id"))) return getFriendGraph(i);
        }
        return null;
    }

    public List<AmigoFB> getFriends(){
        return friendsManager.getFriends();
    }
    public FacebookFriendsManager getFacebookFriendsManager(){
        return this.friendsManager;
    }
    /**
     * Joins every cached friend id with a trailing comma, so ids 1 and 2 give "1,2,"; the result
     * is empty when nothing is cached.
     */
    public String getFriendsAsString(){
        String fb_friends = "";
        if (this.fb_friends != null && this.fb_friends.length() != 0){
            for (int i = 0; i < this.fb_friends.length(); i++) {
                fb_friends += this.fb_friends.optJSONObject(i).optString("id") + ",";
            }
        }
        return fb_friends;
    }

    /**
     * Opens an app-request dialog linking to the web store page. tipo 6, 4 and 7 each pick their
     * own message, with "$$$" replaced by the user's name; any other tipo sends no message.
     */
    public void requestFriends(CommonFragment fragment, int tipo, int power) {
        final Bundle params = new Bundle();
        params.putString("link", getURLStore(1));
        if(tipo == 6)
            params.putString("message", Lang.get("social", "msj_recibido_6").replace("$$$", Usuario.getInstance().getNombre()));
        else if(tipo == 4)
            params.putString("message", Lang.get("social", "msj_recibido_4").replace("$$$", Usuario.getInstance().getNombre()));
        else if(tipo == 7)
            params.putString("message", Lang.get("social", "msj_recibido_7").replace("$$$", Usuario.getInstance().getNombre()));
        showDialogWithoutNotificationBar("apprequests", params, tipo, power);
    }

    /**
     * Sends an invite with a fixed message; a non-empty id_fb addresses the dialog to that single
     * user, and the result is handled with tipo 8 and power -1.
     */
    public void requestFan(CommonFragment fragment, String id_fb) {
        Bundle params = new Bundle();
        params.putString("link", getURLStore(1));
        params.putString("message", Lang.get("publicaciones", "invitacion_jugar"));
        if(!id_fb.equals(""))
            params.putString("to", id_fb);
        showDialogWithoutNotificationBar("apprequests", params, 8, -1);
    }
    /**
     * type 0 gives the market: scheme, and any other value gives the web store address; the
     * package name is appended in both cases.
     */
    public String getURLStore(int type){
        String url = (type == 0) ? "market://details?id=" : "http://play.google.com/store/apps/details?id=" ;
        return url + commonActivity.getApplicationContext().getPackageName();
    }

    /**
     * Without a token it only starts login, and the dialog is not shown afterwards; with a token
     * it shows a full-screen web dialog whose result is reported to the server.
     */
    public void showDialogWithoutNotificationBar(String action, final Bundle params, final int tipo, final int power) {
        AccessToken accesToken = AccessToken.getCurrentAccessToken();
        if (accesToken!=null) {
            WebDialog requestsDialog = (new WebDialog.Builder(commonActivity, FacebookSdk.getApplicationId(),
                    action, params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            // Cancellation and other errors both end without any action; only an
                            // error-free result that carries values goes on.
                            if(error==null || error instanceof FacebookOperationCanceledException){
                                if (error == null) {
                                    if(values!=null){
                                        final Runnable onSuccess = new Runnable() {
                                            @Override
                                            public void run() {
                                                ErrorManager.getInstance().check(commonActivity.receivedData);
                                            }
                                        };
                                        // The tipo 8 path joins the "to[i]" ids into a comma list
                                        // for the invite endpoint; the other path sends the friend
                                        // objects known to friendsManager together with the
                                        // request id.
                                        if (tipo == 8){
                                            String fb_friends = "";
                                            // Reads keys "to[0]" up to "to[size-2]"; for example,
                                            // values holding "request", "to[0]" and "to[1]" have
                                            // size 3, so two ids are read.
                                            for (int i = 0; i < values.size()-1; i++) {
                                                String current_fb_id = values.getString("to["+i+"]");
                                                // A comma goes in front of each id once some text
                                                // has been collected.
                                                if (!fb_friends.equals("")) fb_friends += ",";
                                                if (!current_fb_id.equals("")) fb_friends += current_fb_id;
                                            }
                                            // With no ids there is no server call and no tracking
                                            // event.
                                            if(fb_friends.equals("")) return;
                                            // On failure the fragment is finished; on success the
                                            // reply only goes through ErrorManager. A stored
                                            // profile is needed here for its "id".
                                            commonActivity.new ConnectToServerAsyncTask(true).execute(new Connect_Holder("Social/inviteFriends", "friend_list="+fb_friends+"&id_fb="+getCurrentFBUser().optString("id")+"&itemId="+power+"&tipo="+tipo,  2, new Runnable() {
                                            @Override
                                            public void run() {
                                                commonActivity.finishFragment();
                                            }
                                        }, onSuccess));
                                            // The invite is tracked by three event trackers right
                                            // after the request is queued, not after it succeeds;
                                            // the cast needs commonActivity to be a MainActivity.
                                            AppsFlyerManager.getInstance().trackEvent(commonActivity, "friend_invited");
                                            ((MainActivity)commonActivity).getMainAds().sendTapjoyEvent("friend_invited");
                                            FacebookEvents.trackEvent("friend_invited");
                                        }else{
                                            String requestID = values.getString("request");
                                            JSONArray amigos = new JSONArray();
                                            for (int i = 0; i < values.size()-1; i++) {
                                                String current_fb_id = values.getString("to["+i+"]");
                                                // Ids not known to friendsManager are dropped; if
                                                // none remain, nothing is sent.
                                                AmigoFB amigo = getFriendByFB(current_fb_id);

                                                if (amigo != null) amigos.put(amigo.getJSONAmigo());
                                            }
                                            if(amigos.length()==0) return;
                                            commonActivity.new ConnectToServerAsyncTask(true).execute( new Connect_Holder("Social/sendRequest", "amigos="+amigos.toString()+"&request="+requestID+"&id_fb="+getCurrentFBUser().optString("id")+"&itemId="+power+"&tipo="+tipo,  2, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        commonActivity.finishFragment();
                                                    }
                                                }, onSuccess));
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .build();
            // The full-screen flag hides the status bar while the dialog is showing.
            Window dialogWindow = requestsDialog.getWindow();
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestsDialog.show();
        } else {
            promptOpenFacebookSession();
        }
    }

    /**
     * Deletes a Graph object by id using the current token; the result is only logged.
     */
    public void deleteRequest(String id){
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), id, null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Functions.myLog(LOG_TAG, "request deleted");
            }
        });
        GraphRequest.executeBatchAsync(request);
    }

    /**
     * Returns the stored deep link once and clears it, so later calls return null until onCreate
     * captures a new link.
     */
    public Uri popDeepLinksInfo(){
        Uri uri = this.appLinkData;
        this.appLinkData = null;
        return uri;
    }
}
