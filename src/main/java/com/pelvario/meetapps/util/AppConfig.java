/*
 * Collects every endpoint as a static final string built once, when the class is first loaded, by
 * putting HOST in front of a path. Because HOST is read from the system property at that moment,
 * setting meetapps.server after AppConfig has loaded does not change these URLs. The constants are
 * grouped by area: users, uploads, app data, restaurants, reviews, albums and photos, and
 * restaurant owners.
 */
package com.pelvario.meetapps.util;

/**
 * Addresses of the app's server. The server is found through the system property
 * "meetapps.server" (for example -Dmeetapps.server=http://127.0.0.1:8080), which points at
 * this machine, where the backend replacement in stubs/ answers; each URL is HOST + a path.
 */
public class AppConfig {

    public static final String HOST = System.getProperty("meetapps.server", "http://127.0.0.1:8080");

    // users
    public static final String URL_LOGIN = HOST + "/user/login";
    public static final String URL_LOGOUT = HOST + "/user/logout";
    /**
     * URL_GETUSERINFO answers with UserInfo, and URL_MODIFYINFO below answers with UpdateUserInfo,
     * which lacks UserInfo's is_restaurant, user_message and rest_message.
     */
    public static final String URL_GETUSERINFO = HOST + "/user/info";
    public static final String URL_MODIFYINFO = HOST + "/user/modify";
    public static final String URL_SIGNLIST = HOST + "/user/signlist";
    public static final String URL_MYREVIEWURL = HOST + "/user/reviews";
    /**
     * PraiseListInfo describes this endpoint's answer: a page of praised restaurants.
     */
    public static final String URL_MYCOLLECTLISTURL = HOST + "/user/praises";
    public static final String URL_MESSAGEINFO = HOST + "/user/messagegroups";
    public static final String URL_MESSAGELISTINFO = HOST + "/user/messages";

    // uploads (multipart "upfile")
    public static final String URL_UPLOADPIC = HOST + "/upload/pic";
    /**
     * Takes several files in one request and answers with one UploadPicInfo entry per file,
     * whereas URL_UPLOADPIC answers with a single UploadSinglePicInfo.
     */
    public static final String URL_UPLOADMULTIPIC = HOST + "/upload/multipic";

    // app
    public static final String URL_VERSIONINFO = HOST + "/app/version";
    public static final String URL_SUGGERT = HOST + "/app/suggest";
    public static final String URL_BANNER = HOST + "/app/banner";
    public static final String URL_CITYLIST = HOST + "/app/citylist";
    /**
     * Answers with SearchHotInfo, a plain list of strings.
     */
    public static final String URL_HOTSEARCHKEY = HOST + "/app/hotsearch";
    public static final String URL_IMPRESSLIB = HOST + "/app/impresslib";

    // restaurants
    public static final String URL_RESTAURLIST = HOST + "/rest/list";
    public static final String URL_RESTAURDETAILINFO = HOST + "/rest/detail";
    public static final String URL_RESTSUMMARY = HOST + "/rest/summary";
    public static final String URL_GETRESTIMP = HOST + "/rest/impressions";
    public static final String URL_DETAILPRAISE = HOST + "/rest/praise";
    public static final String URL_ERRORRECOVER = HOST + "/rest/errorreport";
    public static final String URL_SUBMITREST = HOST + "/rest/submit";
    /**
     * Answers with SearchRestInfo, whose entries carry the rid of each match.
     */
    public static final String URL_SEARCHREST = HOST + "/rest/search";

    // reviews
    public static final String URL_DETAILREVIEW = HOST + "/review/list";
    public static final String URL_SAVEUSERREVIEW = HOST + "/review/save";
    public static final String URL_REPLYUSERREVIEW = HOST + "/review/reply";

    // dish albums and photos: URL_ALBUMNLIST (RecomDishInfo) and URL_AlbumnList (DishListInfo) both ask
    // for the albums of restaurant rid by page, so they are one endpoint
    public static final String URL_ALBUMNLIST = HOST + "/album/list";
    /**
     * Holds the same string as URL_ALBUMNLIST, not a separate path, so changing URL_ALBUMNLIST
     * moves both names at once.
     */
    public static final String URL_AlbumnList = URL_ALBUMNLIST;
    public static final String URL_ALBUMNPHOTOLIST = HOST + "/album/photos";
    public static final String URL_ADDALUMN = HOST + "/album/add";
    public static final String URL_EDITALUMN = HOST + "/album/edit";
    public static final String URL_DELETEALUMN = HOST + "/album/delete";
    public static final String URL_ADDPHOTO = HOST + "/photo/add";
    public static final String URL_DELPHOTO = HOST + "/photo/delete";
    public static final String URL_DININGEVIPHOTO = HOST + "/envir/photos";
    public static final String URL_ENVIRPHOTOLIST = HOST + "/envir/list";

    // restaurant owners
    public static final String URL_RESTAURINFO = HOST + "/owner/info";
    /**
     * Answers with UpdateRestauInfo, while URL_RESTAURINFO above answers with RestUserInfo, and
     * the two beans name the vegan type differently.
     */
    public static final String URL_MODIFYRESTINFO = HOST + "/owner/modify";
    /**
     * Answers with RestMessageListInfo; a group's messages then come from URL_RESTMESSAGELISTINFO,
     * answered by RestMessageInfo.
     */
    public static final String URL_RESTMESSAGEINFO = HOST + "/owner/messagegroups";
    public static final String URL_RESTMESSAGELISTINFO = HOST + "/owner/messages";
    public static final String URL_RESTAUTH = HOST + "/owner/claim";
}
