package results;

public class BannerResult {
}
