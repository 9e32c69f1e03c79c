/*
 * Copies every row of a result set into string arrays when constructed, then serves them to a
 * Swing table through the AbstractTableModel methods; the headers for columns one to three come
 * from the caller.
 */
package fendebex;

import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RCTableModel extends AbstractTableModel {
    private int colnum = 6;
    private int rownum;
    private String[] colNames = { "Rcid", "Brand", "Type", "Model", "Picture", "Link" };
    private ArrayList<String[]> rows;

    /**
     * Reads the result set to its end without closing it, and any failure while reading becomes an
     * IllegalStateException.
     */
    public RCTableModel(ResultSet rs, String trBrand, String trType, String trModel) {
        colNames[1] = trBrand;
        colNames[2] = trType;
        colNames[3] = trModel;
        rows = new ArrayList<String[]>();

        try {
            while (rs.next()) {
                String[] data = new String[colnum];
                data[0] = rs.getString("Rcid");
                data[1] = rs.getString("Brand");
                data[2] = rs.getString("Type");
                data[3] = rs.getString("Model");
                // The Picture column is filled from the RCTypeId field.
                data[4] = rs.getString("RCTypeId");
                data[5] = rs.getString("Link");
                rows.add(data);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Exception in RCTableModel", e);
        }
    }

    public Object getValueAt(int rowindex, int columnindex) {
        return rows.get(rowindex)[columnindex];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return colnum;
    }

    @Override
    public String getColumnName(int column) {
        return colNames[column];
    }
}
