/*
 * Implementors report an int rank through getRank.
 */
package feedback;

public interface FeedbackType {

    int getRank();
}
