package results;

import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

/**
 * An article the user collected.
 */
public class PostListResult extends ArticleModel {
}
