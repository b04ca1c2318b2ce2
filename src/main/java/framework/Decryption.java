package framework;

/**
 * Holder of the HTTP callback types that AppContext.get/post/put/postJson answer.
 */
public class Decryption {

    public enum HttpMethod {
        GET, POST, PUT
    }

    /**
     * A 200 answer goes to onSuccess; any other status or an I/O failure goes to onFailure.
     * Callers written against onError get it through onFailure's default.
     */
    public interface DecryptCallback {
        void onSuccess(DecryptResult result);

        default void onFailure(DecryptResult result) {
            onError(result);
        }

        default void onError(DecryptResult result) {
        }
    }

    /**
     * The response body as text; getBody, getData and getResult all give it.
     */
    public static class DecryptResult {
        final String body;

        public DecryptResult(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getData() {
            return body;
        }

        public String getResult() {
            return body;
        }
    }
}
