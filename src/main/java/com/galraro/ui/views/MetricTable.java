package com.galraro.ui.views;

import com.ixlezo.common.util.Matrix;
import com.galraro.app.UQResources;
import com.galraro.ui.popup.PopupMenuManager;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * One tab of a view: the metrics of the tab (columns) for every element of the view's table
 * (rows). The row header shows the element names, qualified or short as
 * <code>UQResources.isFullyNameDisplay()</code> tells when painted.
 */
public class MetricTable extends JScrollPane {

	/** The tab's columns of the view's table. */
	protected Matrix _data = null;

	/** Cells of the tab. */
	protected JTable _table = null;

	/** Element names, beside the rows. */
	protected JList _rowHeader = null;

	/**
	 * @param matrix the view's table: rows are element labels, columns metric names
	 * @param columns the metric names of the tab; names the table lacks are left out
	 */
	public MetricTable(Matrix matrix, List columns) {
		super();

		List cols = new ArrayList();

		for (int i = 0; i < columns.size(); i++) {
			if (matrix.getColHeaders().contains(columns.get(i))) {
				cols.add(columns.get(i));
			}
		}

		_data = new Matrix(matrix.getRowHeaders(), cols);

		// Copied by position: overloaded operations share their label, and each row keeps its own values.
		for (int col = 0; col < cols.size(); col++) {
			int source = matrix.getColHeaders().indexOf(cols.get(col));

			for (int row = 0; row < _data.getRowCount(); row++) {
				_data.setValueAt(matrix.getValueAt(row, source), row, col);
			}
		}

		_table = new JTable(new AbstractTableModel() {
			public int getRowCount() {
				return _data.getRowCount();
			}

			public int getColumnCount() {
				return _data.getColCount();
			}

			public String getColumnName(int col) {
				return _data.getColHeaders().get(col).toString();
			}

			public Object getValueAt(int row, int col) {
				return _data.getValueAt(row, col);
			}
		});
		_table.setCellSelectionEnabled(true);

		_rowHeader = new JList(new AbstractListModel() {
			public int getSize() {
				return _data.getRowCount();
			}

			public Object getElementAt(int index) {
				return _data.getRowHeaders().get(index);
			}
		});
		_rowHeader.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, displayName(value.toString()), index, isSelected, cellHasFocus);
			}
		});
		_rowHeader.setBackground(getBackground());
		_rowHeader.setFixedCellHeight(_table.getRowHeight());

		// Wide enough for the qualified names, which the option may switch on at any time.
		FontMetrics fm = _rowHeader.getFontMetrics(_rowHeader.getFont());
		int width = 50;

		for (int i = 0; i < _data.getRowCount(); i++) {
			width = Math.max(width, fm.stringWidth(_data.getRowHeaders().get(i).toString()) + 10);
		}

		_rowHeader.setFixedCellWidth(width);

		// The table popup acts on the row under the mouse.
		MouseAdapter popup = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		};

		_table.addMouseListener(popup);
		setViewportView(_table);
		setRowHeaderView(_rowHeader);
	}

	/** @return the tab's data: rows are element labels, columns the tab's metrics. */
	public Matrix getData() {
		return _data;
	}

	/** @return the qualified label of the selected row, or null. */
	public Object getSelectedRowHeader() {
		int row = _table.getSelectedRow();

		return (row < 0) ? null : _data.getRowHeaders().get(row);
	}

	/** @return the metric name of the selected column, or null. */
	public Object getSelectedColHeader() {
		int col = _table.getSelectedColumn();

		return (col < 0) ? null : _data.getColHeaders().get(_table.convertColumnIndexToModel(col));
	}

	/** @return the value of the selected cell, or null. */
	public Object getSelectedCell() {
		int row = _table.getSelectedRow();
		int col = _table.getSelectedColumn();

		return ((row < 0) || (col < 0)) ? null : _data.getValueAt(row, _table.convertColumnIndexToModel(col));
	}

	/** Shows the table popup over the clicked row, which becomes the selected one. */
	protected void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			int row = _table.rowAtPoint(e.getPoint());
			int col = _table.columnAtPoint(e.getPoint());

			if ((row >= 0) && (col >= 0)) {
				_table.changeSelection(row, col, false, false);
			}

			PopupMenuManager.getInstance().getTablePopup().show(_table, e.getX(), e.getY());
		}
	}

	/** A qualified label, e.g. "shop.orders.Order", or its last part "Order". */
	protected static String displayName(String label) {
		return UQResources.isFullyNameDisplay() ? label : label.substring(label.lastIndexOf('.') + 1);
	}
}
