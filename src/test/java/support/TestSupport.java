package support;

import common.LoginInfo;

import form.MainForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program as its start command does, and answers the option panes that a test's
 * action opens.
 */
public final class TestSupport {

    /**
     * Runs MainForm.main once (settings.properties, -D overrides) and returns the main window.
     */
    public static MainForm start() throws Exception {
        if (LoginInfo.getUser() == null) {
            MainForm.main(new String[0]);
        }
        for (int i = 0; i < 200; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainForm && frame.isShowing()) {
                    return (MainForm) frame;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the main window did not open");
    }

    /**
     * Runs the action on the event thread; every option pane it opens is answered with the option
     * (JOptionPane.YES_OPTION, NO_OPTION...) and its message is returned in order.
     */
    public static List<String> answering(int option, Runnable action) throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        Thread closer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows()) {
                    JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class) : null;
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        messages.add(String.valueOf(pane.getMessage()));
                        SwingUtilities.invokeLater(() -> pane.setValue(option));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        try {
            SwingUtilities.invokeAndWait(action);
        } finally {
            closer.interrupt();
        }
        return messages;
    }

    /**
     * The first component of that class in the container, depth first.
     */
    public static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
