// Stand-in for the runtime class anywheresoftware.b4j.objects.TableViewWrapper (not served by any registry):
// a JavaFX TableView whose rows are Object[] (cells read row[i] live).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class TableViewWrapper extends NodeWrapper<TableView<Object[]>> {

	public void SetColumns(List headers) {
		getObject().getColumns().clear();
		for (int i = 0; i < headers.getSize(); i++) {
			final int col = i;
			TableColumn<Object[], Object> c = new TableColumn<>(String.valueOf(headers.Get(i)));
			c.setCellValueFactory(p -> new ReadOnlyObjectWrapper<>(col < p.getValue().length ? p.getValue()[col] : null));
			getObject().getColumns().add(c);
		}
	}

	public void SetColumnWidth(int col, double width) {
		getObject().getColumns().get(col).setPrefWidth(width);
	}

	public void SetColumnSortable(int col, boolean b) {
		getObject().getColumns().get(col).setSortable(b);
	}

	public void SetColumnVisible(int col, boolean b) {
		getObject().getColumns().get(col).setVisible(b);
	}

	public List getItems() {
		return AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getItems());
	}

	public int getSelectedRow() {
		return getObject().getSelectionModel().getSelectedIndex();
	}

	public Object[] getSelectedRowValues() {
		return getObject().getSelectionModel().getSelectedItem();
	}

	public void ScrollTo(int index) {
		int n = getObject().getItems().size();
		if (n > 0)
			getObject().scrollTo(Math.min(index, n - 1));
	}
}
