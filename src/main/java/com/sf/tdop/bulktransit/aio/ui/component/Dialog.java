/*
 * Builds a reusable JFoenix dialog whose layout holds a heading label, a wrapping body label and
 * an optional row with cancel and confirm buttons. Callers chain the setters, each of which
 * returns the dialog, and then call show or showTimedDialog. The button row and the fixed size
 * appear only after enableAction. Text colour is changed by swapping one of six text style classes
 * on the heading or the body. reset clears the texts, the body colour, the heading and the actions
 * so one instance can be reused.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.sf.tdop.ascs.framework.support.util.TaskUtils;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dialog extends JFXDialog {

    private static final Logger logger = LoggerFactory.getLogger(Dialog.class);

    private static final String DEFAULT = "text-default";

    private static final String PRIMARY = "text-primary";

    private static final String INFO = "text-info";

    private static final String WARNING = "text-warning";

    private static final String ERROR = "text-error";

    private static final String SUCCESS = "text-success";

    private static final double DIALOG_WIDTH = 390;

    private static final double DIALOG_HEIGHT = 279.5;

    /**
     * The colour setters remove every class in this list before adding one, so after any setter a
     * label carries exactly one of them.
     */
    private String[] colorList = {DEFAULT, PRIMARY, INFO, WARNING, ERROR, SUCCESS};

    private JFXDialogLayout dialog;

    private Label heading;

    private Label body;

    private JFXButton confirmButton;

    private JFXButton cancelButton;

    private GridPane buttonGroup;


    public Dialog(){
        getStylesheets().addAll("/static/stylesheets/dialog.css", "/static/stylesheets/client.css");
        dialog = new JFXDialogLayout();
        heading = new Label();
        body = new Label();
        heading.getStyleClass().add("dialog-header");
        body.setWrapText(true);
        body.setMinHeight(100);
        // The body starts in the default colour, while the heading gets no colour class until a
        // heading setter runs.
        body.getStyleClass().addAll("dialog-body", DEFAULT);
        dialog.setBody(body);

        initButton();

        setAlignment(Pos.TOP_CENTER);

        setContent(dialog);
    }


    private void initButton(){
        confirmButton = new JFXButton("确认");
        cancelButton = new JFXButton("取消");

        confirmButton.getStyleClass().addAll("dialog-confirm");
        cancelButton.getStyleClass().addAll("dialog-cancel");

        confirmButton.setFocusTraversable(false);
        cancelButton.setFocusTraversable(false);

        // Making confirm the default button means Enter fires it while the dialog's scene has
        // focus.
        confirmButton.setDefaultButton(true);

        buttonGroup = new GridPane();
        buttonGroup.setHgap(30);
        buttonGroup.setAlignment(Pos.CENTER);
        // Row 0 holds cancel in column 0 and confirm in column 1, with 30 pixels between them.
        buttonGroup.addRow(0, cancelButton, confirmButton);
    }


    /**
     * The heading label is attached to the layout only here, so a dialog that never calls
     * setHeading shows no heading.
     */
    public Dialog setHeading(String head){
        heading.setText(head);
        dialog.setHeading(heading);
        return this;
    }

    /**
     * This replaces the body label with the given nodes. setText then changes a label that is no
     * longer shown, until reset puts it back.
     */
    public Dialog setBody(Node... body){
        dialog.setBody(body);
        return this;
    }


    /**
     * Without this call the buttons never appear and the layout keeps its natural size. With it,
     * the layout is fixed at 390 by 279.5 with 15 pixels of padding.
     */
    public Dialog enableAction(){
        dialog.setActions(buttonGroup);
        dialog.setPrefSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        dialog.setPadding(new Insets(15));
        return this;
    }

    public Dialog setText(String text){
        body.setText(text);
        return this;
    }

    public JFXButton getConfirmButton(){
        return confirmButton;
    }

    public JFXButton getCancelButton(){
        return cancelButton;
    }

    /**
     * Shows the dialog, then hands TaskUtils.run a task that sleeps the given milliseconds and
     * queues close onto the JavaFX thread through Platform.runLater. If the sleep throws, the
     * error is logged and close never runs.
     */
    public void showTimedDialog(long time) {
        show();
        TaskUtils.run(() -> {
            try {
                Thread.sleep(time);
                Platform.runLater(this::close);
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
        });
    }

    @Override
    public void show() {
        // Calling super.show is skipped while the dialog is already visible, so repeated show
        // calls have no effect.
        if(!this.isVisible()){
            super.show();
        }
    }

    /**
     * Every colour class is cleared before the new one is added, so the last setter called wins.
     */
    private Dialog setBodyColor(String color){
        body.getStyleClass().removeAll(colorList);
        body.getStyleClass().add(color);
        return this;
    }

    private Dialog setHeadingColor(String color){
        heading.getStyleClass().removeAll(colorList);
        heading.getStyleClass().add(color);
        return this;
    }

    public Dialog setBodyInfo(){ return setBodyColor(INFO); };

    public Dialog setBodyWarning(){ return setBodyColor(WARNING); }

    public Dialog setBodyPrimary(){ return setBodyColor(PRIMARY); }

    public Dialog setBodyError(){ return setBodyColor(ERROR); }

    public Dialog setBodySuccess(){ return setBodyColor(SUCCESS); }

    public Dialog setHeadingInfo(){ return setHeadingColor(INFO); };

    public Dialog setHeadingWarning(){ return setHeadingColor(WARNING); }

    public Dialog setHeadingPrimary(){ return setHeadingColor(PRIMARY); }

    public Dialog setHeadingError(){ return setHeadingColor(ERROR); }

    public Dialog setHeadingSuccess(){ return setHeadingColor(SUCCESS); }

    /**
     * Only the body colour returns to default; any heading colour stays. The empty setHeading and
     * setActions calls clear those areas, and the body label is put back in case setBody replaced
     * it.
     */
    public Dialog reset(){
        heading.setText("");
        body.setText("");
        setBodyColor(DEFAULT);
        dialog.setHeading();
        dialog.setBody(body);
        dialog.setActions();
        return this;
    }

}
