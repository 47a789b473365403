/*
 * A StackPane that fades its children in to 0.8 opacity and later fades out and hides itself.
 * showTimedDialog makes the group visible and plays the fade-in. It then starts a background task
 * that sleeps for the given time and passes the hide back to the JavaFX thread through
 * Platform.runLater. That hide only happens if no newer timed show has started in the meantime.
 * The fade-out's finish handler sets visibility to false, so the group becomes invisible only once
 * the animation ends.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.sf.tdop.ascs.framework.support.util.TaskUtils;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransitionGroup extends StackPane {

	private static final Logger logger = LoggerFactory.getLogger(TransitionGroup.class);

	private static final double DEFAULT_DURATION = 400.0;
	private static final double INVISIBLE_OPACITY = 0.0;
	/**
	 * Fully shown is 0.8 rather than 1, so whatever lies behind the group stays partly visible.
	 */
	private static final double VISIBLE_OPACITY = 0.8;
	private FadeTransition fadeIn = new FadeTransition(Duration.millis(DEFAULT_DURATION), this);
	private FadeTransition fadeOut = new FadeTransition(Duration.millis(DEFAULT_DURATION), this);
	/** Counts timed shows, so only the latest one's timer hides the group. */
	private volatile int timedShows;

	public TransitionGroup(Node... children) {
		super(children);
		this.fadeIn.setFromValue(INVISIBLE_OPACITY);
		this.fadeIn.setToValue(VISIBLE_OPACITY);
		this.fadeOut.setFromValue(VISIBLE_OPACITY);
		this.fadeOut.setToValue(INVISIBLE_OPACITY);
		this.fadeOut.setOnFinished(e -> setVisible(false));
		// The group starts hidden at opacity 0, which matches the fade-in's start value.
		setVisible(false);
		setOpacity(INVISIBLE_OPACITY);
	}

	private void show() {
		setVisible(true);
		fadeIn.play();
	}

	private void hide() {
		fadeOut.play();
	}

	public void showTimedDialog(long time) {
		this.show();
		// For example, two quick calls take numbers 1 and 2; when the first timer wakes it sees 2
		// and leaves the group shown.
		int timedShow = ++timedShows;
		TaskUtils.run(() -> {
			try {
				Thread.sleep(time);
				if (isVisible() && timedShow == timedShows) {
					Platform.runLater(this::hide);
				}
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
			}
		});
	}

}
