/*
 * Modal loading overlay built from a JFoenix dialog whose content comes from FXML and whose image
 * view cycles through twelve frames. A caller sets the container, optionally sets the text, and
 * then pairs show with close, which also start and stop the animation.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.JFXDialog;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.fxml.FXMLLoader;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Spinner {

    private static final Logger logger = LoggerFactory.getLogger(Spinner.class);

    private JFXDialog dialog;

    private Image[] images = new Image[12];

    private static final String IMAGE_PATH = "/static/images/V1.1/loading/%02d.png";

    private Timeline timeline;

    private ImageView loading;

    private Text text;

    private Pane root;

    public Spinner(){
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/spinner.fxml"));
        fxmlLoader.setController(this);
        try{
             // A load failure is only logged, and root then stays null.
             root = fxmlLoader.load();
        }catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        text = (Text)fxmlLoader.getNamespace().get("text");
        loading = (ImageView)fxmlLoader.getNamespace().get("loading");
        for(int i = 0; i < images.length; i++){
            // Frames are numbered from 1 with two digits, so index 0 loads file 01 and index 11
            // loads file 12.
            images[i] = new Image(String.format(IMAGE_PATH, i + 1));
        }
        timeline = new Timeline();
        Integer interval = 50;
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.setAutoReverse(false);
        // One frame per image, cycling the loading animation
        for(int i = 0; i < images.length; i++){
            // A copy is needed because the lambda can capture only an effectively final variable,
            // not the loop counter.
            int index = i;
            timeline.getKeyFrames().add(
                    new KeyFrame(
                            Duration.millis((index + 1)*interval),
                            e -> loading.setImage(images[index])
                    )
            );
        }

        dialog = new JFXDialog();
        dialog.setContent(root);
        dialog.getStyleClass().setAll("spinner");
        // Clicks on the overlay do not dismiss the spinner, so it stays up until close is called.
        dialog.setOverlayClose(false);
    }

    public Spinner setContainer(StackPane dialogContainer){
        dialog.setDialogContainer(dialogContainer);
        // JFoenix 9 adds the dialog to its container only on show, so the fill is set on the
        // container's scene; call this only after the container is attached.
        dialogContainer.getScene().setFill(Color.TRANSPARENT);
        return this;
    }

    public Spinner setText(String txt){
        text.setText(txt);
        return this;
    }

    public void show(){
        timeline.play();
        dialog.show();
    }

    /**
     * Stopping the timeline here means the animation runs only while the dialog is shown.
     */
    public void close(){
        timeline.stop();
        dialog.close();
    }
}
