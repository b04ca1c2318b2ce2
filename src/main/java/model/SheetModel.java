package model;

/**
 * One worksheet of the open workbook: its place, its name and, once shown, its cells
 * indexed [column][row].
 */
public class SheetModel {

    private int index;
    private String name;
    private CellConfig[][] cells;

    public SheetModel(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CellConfig[][] getCells() {
        return cells;
    }

    public void setCells(CellConfig[][] cells) {
        this.cells = cells;
    }

    public void setColumnWidth(int col, int width) {
        for (CellConfig cell : cells[col]) {
            cell.setWidth(width);
        }
    }

    public void setRowHeight(int row, int height) {
        for (CellConfig[] column : cells) {
            column[row].setHeight(height);
        }
    }
}
