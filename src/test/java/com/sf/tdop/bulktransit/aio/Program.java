/*
 * Starts the program once per JVM and gives tests its Spring beans and its FX thread. start is the
 * gate every other helper passes through; it is synchronized and guarded by the static stage, so
 * repeated or concurrent calls share one program. fx and waitFor move work onto the FX thread and
 * block the test thread for the result, which is how tests read and change nodes safely from
 * outside it.
 */
package com.sf.tdop.bulktransit.aio;

import com.jfoenix.controls.JFXBadge;
import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Starts the program once per test JVM the way Application.main does after its duplicate check:
 * init(), then start(stage) on the FX thread, in the test working folder (target/test-run).
 */
public final class Program {

	private static Stage stage;

	private Program() {
	}

	/** The running program's main window, started on first use. */
	public static synchronized Stage start() throws Exception {
		if (stage == null) {
			// Platform.startup throws IllegalStateException when the toolkit is already running;
			// ignoring it makes both states work.
			try {
				Platform.startup(() -> {
				});
			} catch (IllegalStateException alreadyStarted) {
			}
			// Keeps the FX runtime alive when the last window closes, so later tests can still use
			// it.
			Platform.setImplicitExit(false);
			Application application = new Application();
			// init runs on the test thread; start needs the FX thread because a Stage can only be
			// created there.
			application.init();
			stage = fx(() -> {
				Stage primaryStage = new Stage();
				application.start(primaryStage);
				return primaryStage;
			});
			// The window may not be showing yet when start returns, so this waits up to 60 s for
			// it and its scene.
			waitFor(() -> stage.isShowing() && stage.getScene() != null, 60);
		}
		return stage;
	}

	public static <T> T bean(Class<T> type) throws Exception {
		start();
		// start first, so the Spring context exists before a bean is asked for.
		return ApplicationContext.getSpring().getBean(type);
	}

	public static Client client() throws Exception {
		return bean(Client.class);
	}

	/** The number on a grid's badge on the sorting screen (call on the FX thread). */
	static int badge(int grid) {
		// Finds the badge whose id is the grid number and parses its text; orElseThrow fails when
		// that grid is not shown.
		return stage.getScene().getRoot().lookupAll(".badge").stream().filter(n -> String.valueOf(grid).equals(n.getId()))
				.map(n -> Integer.parseInt(((JFXBadge) n).getText())).findFirst().orElseThrow();
	}

	/** Runs on the FX thread and waits for the result. */
	public static <T> T fx(Callable<T> callable) throws Exception {
		CompletableFuture<T> future = new CompletableFuture<>();
		// Any Throwable from the callable, errors included, is handed to the future so get
		// rethrows it wrapped in ExecutionException; a task not done in 60 s gives
		// TimeoutException.
		Platform.runLater(() -> {
			try {
				future.complete(callable.call());
			} catch (Throwable e) {
				future.completeExceptionally(e);
			}
		});
		return future.get(60, TimeUnit.SECONDS);
	}

	public static void fx(Runnable runnable) throws Exception {
		fx(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits until the condition holds (checked on the FX thread), failing after the timeout. */
	public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// Each check is a separate FX round trip followed by a 100 ms sleep; the deadline is
		// tested only after a false check, so a condition that turns true on the last check still
		// passes.
		while (!fx(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in " + seconds + " s");
			}
			Thread.sleep(100);
		}
	}
}
