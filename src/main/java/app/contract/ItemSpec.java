/*
 * Contract for an item that exposes a rank, a display label and a numeric kind.
 */
package app.contract;

public interface ItemSpec {
    int getRank();

    String getLabel();

    int getKind();
}
