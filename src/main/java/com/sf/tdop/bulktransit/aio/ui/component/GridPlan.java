/*
 * Dialog screen that lists destination codes for one grid, grouped by time-limit type. Callers set
 * the title and the GridDesModel list, and then init rebuilds the VBox. With no entries it shows a
 * single section titled 回流. Otherwise it shows one titled section per type in sorted order, each
 * followed by a grid of that type's destination codes, sorted and laid out eight per row.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;
import com.sf.tdop.bulktransit.aio.ui.model.GridDesModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

@View(path = "/fxml/gridPlan.fxml", name = "gridPlanView")
public class GridPlan extends DialogController {

    /**
     * Sets the number of cells per grid row and also serves as the divisor for a code's row and
     * column.
     */
    private static final int COLUMNS = 8;

    private static final double WIDTH = 75;

    private static final String FONT_MAIN_SMALL = "font-main-small";

    private String title;

    private List<GridDesModel> desModels;

    @FXML
    Label gridId;
    @FXML
    VBox vbox;
    @FXML
    ScrollPane scrollPane;

    public GridPlan(Client client, ClientHandler clientHandler) {
        super(client, clientHandler);
    }

    @Override
    public void init() {
        // The children are cleared first so that calling init again with new data does not stack
        // old sections.
        vbox.getChildren().clear();
        gridId.setText(title);
        if (desModels == null || desModels.size() == 0) {
            vbox.getChildren().addAll(createTitle("回流"));
        } else {
            Map<String, List<String>> desMap = new HashMap<>();

            for (GridDesModel des : desModels) {
                // Codes with the same time-limit type share one list. Duplicates are kept, so the
                // same code can appear twice in a grid.
                desMap.computeIfAbsent(des.getTimeLimitType(), k -> new ArrayList<>()).add(des.getDestinationCode());
            }
            List<String> keys = new ArrayList<>(desMap.keySet());

            // HashMap order is arbitrary, so the keys are sorted to keep the sections in a stable
            // order.
            keys.sort(Comparator.naturalOrder());

            for (String key : keys) {
                vbox.getChildren().addAll(createTitle(String.format("时效：%s", key)));
                GridPane grid = new GridPane();
                grid.setVgap(8);
                grid.setAlignment(Pos.CENTER);
                List<String> allDes = desMap.get(key);
                // This sorts the list stored in the map in place.
                allDes.sort(Comparator.naturalOrder());

                // Code k goes to row k / 8, column k % 8. For example, with 10 codes, row 0 holds
                // codes 0 to 7 and row 1 holds codes 8 and 9 in columns 0 and 1.
                int i = 0;
                while (i * COLUMNS < allDes.size()) {
                    int j = 0;
                    while (j < COLUMNS && i * COLUMNS + j < allDes.size()) {
                        grid.add(createCell(allDes.get(i * COLUMNS + j)), j, i);
                        j++;
                    }
                    i++;
                }
                vbox.getChildren().add(grid);
            }
        }
    }

    /**
     * Returns a separator and a label so each section starts with a rule, with the label spaced 10
     * above and 5 below.
     */
    private Node[] createTitle(String text) {
        Separator separator = new Separator();
        VBox.setMargin(separator, new Insets(10, 0, 0, 0));
        Label title = new Label(text);
        title.getStyleClass().add(FONT_MAIN_SMALL);
        VBox.setMargin(title, new Insets(10, 0, 5, 0));
        return new Node[]{separator, title};
    }

    /**
     * The label is wrapped in an HBox with a preferred width of 75 so columns line up across rows.
     */
    private Node createCell(String text) {
        HBox node = new HBox(new Label(text));
        node.setAlignment(Pos.CENTER_LEFT);
        node.setPrefWidth(WIDTH);
        return node;
    }

    /**
     * The value takes effect only at the next init.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setGridDes(List<GridDesModel> desModels) {
        this.desModels = desModels;
    }
}
