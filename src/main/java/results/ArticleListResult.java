package results;

public class ArticleListResult {
}
