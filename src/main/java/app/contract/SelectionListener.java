/*
 * Callback pair that receives an item's rank when it is selected or deselected.
 */
package app.contract;

public interface SelectionListener {
    void onSelected(int rank);

    void onDeselected(int rank);
}
