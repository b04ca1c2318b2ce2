// Stand-in for com.bin.david.form.data.table.ArrayTableData (SmartTable; not served by Maven
// Central): the cells of a table, column-major ([column][row]), with the column titles, the column
// widths and row heights (px at zoom 1), the merged ranges and how to draw a cell.
package com.bin.david.form.data.table;

import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.format.draw.IDrawFormat;

import java.util.ArrayList;
import java.util.List;

public class ArrayTableData<T> {

    private final String[] titleNames;
    private final T[][] data;
    private final IDrawFormat<T> drawFormat;
    private int[] columnWidths, rowHeights;
    private List<CellRange> cellRanges = new ArrayList<>();

    private ArrayTableData(String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        this.titleNames = titleNames;
        this.data = data;
        this.drawFormat = drawFormat;
    }

    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        return new ArrayTableData<>(titleNames, data, drawFormat);
    }

    public void setColumnWidths(int[] columnWidths) { this.columnWidths = columnWidths; }

    public void setRowHeights(int[] rowHeights) { this.rowHeights = rowHeights; }

    public void setCellRangeAddresses(List<CellRange> cellRanges) { this.cellRanges = cellRanges; }

    public String[] getTitleNames() { return titleNames; }

    public T[][] getData() { return data; }

    public IDrawFormat<T> getDrawFormat() { return drawFormat; }

    public int[] getColumnWidths() { return columnWidths; }

    public int[] getRowHeights() { return rowHeights; }

    public List<CellRange> getCellRangeAddresses() { return cellRanges; }
}
