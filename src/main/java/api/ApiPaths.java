/*
 * Holds the backend endpoint templates as string constants grouped by area, along with the mutable
 * baseUrl and two lists of spreadsheet file types. Numbered placeholders are filled in argument
 * order and the token placeholder is filled separately, so callers pass only the numbered values.
 * For example, SHEET_PAGE formatted with 2 and 20 becomes sheet/list?token={TOKEN}&page=2&size=20
 * before the token is substituted.
 */
package api;

import java.util.Arrays;
import java.util.List;

import runtime.RuntimeConfig;

/**
 * Paths of the backend API. They are relative: the HTTP layer sends a path that has no scheme to
 * {@link #baseUrl}, which AppConfigManager sets from the config (host + api prefix).
 * {0}, {1}… are filled by util().str().format; {TOKEN} by TokenAuthCallback.
 */
public class ApiPaths {

    /**
     * Empty until assigned; a mutable static shared by every caller in the process.
     */
    public static String baseUrl = "";

    /**
     * Reads RuntimeConfig.host on each call instead of caching it, so it reflects the host at call
     * time.
     */
    public static String getServerRoot() {
        return RuntimeConfig.host;
    }

    /**
     * The two lists differ in form: here uppercase names without dots, below lowercase suffixes
     * with the leading dot, so comparisons must match the right form. The Arrays.asList list is
     * fixed-size, and add or remove throws UnsupportedOperationException.
     */
    public static final List<String> SHEET_FILE_TYPES = Arrays.asList("XLS", "XLSX");
    /**
     * Only the reference is final; the array's elements can still be reassigned.
     */
    public static final String[] EXCEL_FILE_TYPES = new String[]{".xls", ".xlsx"};

    // account
    public static final String LOGIN = "user/login?username={0}&password={1}&app={2}&channel={3}";
    /**
     * REGISTER carries no query and no token; any parameters travel outside the path.
     */
    public static final String REGISTER = "user/third_login";
    public static final String ACCOUNT_BIND = "user/bind?open_time={0}";
    /**
     * Here and in the next two templates the token is numbered argument {0}, not {TOKEN}, so the
     * caller must pass it explicitly.
     */
    public static final String CHECK_TOKEN = "user/check_token?token={0}";
    public static final String VERIFY_TOKEN = "user/refresh_token?token={0}";
    public static final String BIND_THIRD_PARTY = "user/info?token={0}&third_type={1}";
    public static final String AUTH_INFO = "user/auth_info?token={TOKEN}";
    public static final String UPDATE_PROFILE = "user/update?token={TOKEN}";
    public static final String ACCOUNT_INFO = "user/stats?token={TOKEN}";
    /**
     * Mixes {TOKEN} with two numbered arguments: {0} is type and {1} is last_id, in that order.
     */
    public static final String MESSAGES = "message/list?token={TOKEN}&type={0}&last_id={1}";
    public static final String NOTIFICATION_LIST = "message/notices?token={TOKEN}";
    public static final String IMAGE_UPLOAD = "upload/image?token={TOKEN}";
    /**
     * Has no placeholders, so it needs no formatting.
     */
    public static final String uploadImagePath = "upload/file";

    // cloud sheets
    public static final String SHEET_PAGE = "sheet/list?token={TOKEN}&page={0}&size={1}";
    public static final String SHEET_DETAIL = "sheet/detail?token={TOKEN}&id={0}";
    public static final String SHEET_UPLOAD = "sheet/upload?token={TOKEN}";
    public static final String SHEET_SAVE = "sheet/save?token={TOKEN}&id={0}";
    /**
     * A single placeholder holds every id, so the caller formats the whole id list into one
     * argument.
     */
    public static final String SHEET_DELETE = "sheet/delete?token={TOKEN}&ids={0}";
    public static final String SHEET_EXISTS = "sheet/exists?token={TOKEN}&name={0}&type={1}";
    public static final String SHEET_RENAME = "sheet/rename?token={TOKEN}&id={0}";
    public static final String SHEET_BANNER = "sheet/use?token={TOKEN}";
    public static final String SHEET_INDEX = "sheet/banner?token={TOKEN}";
    /**
     * Needs no token, so it can be called while signed out.
     */
    public static final String PRODUCT_LIST = "product/list";
    public static final String RESOURCE_DETAIL = "resource/detail?id={0}";

    // articles, lessons, posts
    public static final String ARTICLE_PAGE = "article/page?page={0}&size={1}&cid={2}&type={3}";
    public static final String ARTICLE_CATEGORY = "article/category?type={0}&cid={1}";
    public static final String ARTICLE_LIST = "article/list?cid={0}&version={1}&channel={2}";
    public static final String ARTICLE_TYPE = "article/type?cid={0}&version={1}&channel={2}";
    /**
     * Identical to ARTICLE_TYPE apart from the trailing token parameter.
     */
    public static final String ARTICLE_TYPE_AUTH = "article/type?cid={0}&version={1}&channel={2}&token={TOKEN}";
    public static final String ARTICLE_SEARCH = "article/search?page={0}&size={1}&q={2}";
    public static final String ARTICLE_DETAIL = "article/hit?id={0}";
    public static final String LESSON_DETAIL = "lesson/detail?id={0}&version={1}&channel={2}";
    /**
     * Identical to LESSON_DETAIL apart from the trailing token parameter.
     */
    public static final String LESSON_DETAIL_AUTH = "lesson/detail?id={0}&version={1}&channel={2}&token={TOKEN}";
    public static final String POST_LIST = "post/list?token={TOKEN}&page={0}&rows={1}";
    public static final String POST_LIKE = "post/like?token={TOKEN}";
    public static final String POST_UNLIKE = "post/unlike?token={TOKEN}";
    public static final String POST_COMMENT = "post/comment?token={TOKEN}";

    // VIP, orders, coins
    public static final String VIP_PRODUCT_LIST = "vip/products";
    public static final String SUBMIT_ORDER = "order/submit?token={TOKEN}";
    public static final String SUBMIT_AUTH_ACTION = "order/submit_action?token={TOKEN}";
    public static final String PAY_ORDER_PAGE = "order/list?token={TOKEN}&page={0}&size={1}";
    public static final String DETAIL = "product/detail?id={0}";
    public static final String ORDER_REMIND = "order/remind";
    public static final String CACHED_ITEMS = "vip/comments";
    public static final String HOME_LIST = "home/list";
    /**
     * Targets coin/exchange, and the next constant targets coin/exchange_vip; both carry only the
     * token, so exchange details travel outside the query.
     */
    public static final String LIKE_ITEM = "coin/exchange?token={TOKEN}";
    public static final String UNLIKE_ITEM = "coin/exchange_vip?token={TOKEN}";
    public static final String STORE_CONFIG = "coin/task?token={TOKEN}&key={0}";
    public static final String GRADE_LIST = "coin/grades?token={TOKEN}&type={0}";
    public static final String QUERY_BY_KEY = "query?token={TOKEN}&key={0}";

    // sharing, navigation, feedback, statistics
    public static final String SHARE_CONTENT = "share/lesson?token={TOKEN}&post_id={0}";
    /**
     * Takes no token; uid is {0} and key is {1}.
     */
    public static final String SHARE_LINK = "share/link?uid={0}&key={1}";
    public static final String NAVIGATION = "nav/list?id={0}";
    public static final String FEEDBACK = "feedback/add?token={TOKEN}&app={0}";
    public static final String feedbackPath = "feedback/submit";
    /**
     * Three arguments in this order: type, channel, holder.
     */
    public static final String statPath = "stat/report?type={0}&channel={1}&holder={2}";
}
