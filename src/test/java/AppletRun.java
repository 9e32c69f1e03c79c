import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runs OnlineRCCreator as its host does, in a folder of its own that holds java.io.tmpdir, the
 * database made from the schema and the given rows, and a copy of the remote's memory image;
 * works its window as a user would.
 */
class AppletRun {
    static final String TMP = System.getProperty("java.io.tmpdir");
    final Path folder;
    final Path image;
    OnlineRCCreator applet;
    private Frame frame;

    // kind: "F231", "F234", or null for no remote
    AppletRun(String kind, String rows) throws Exception {
        folder = Files.createTempDirectory(Paths.get(TMP), "rc");
        System.setProperty("java.io.tmpdir", folder.toString());
        image = folder.resolve("remote.bin");
        if (kind != null) {
            Files.copy(Paths.get("stubs/remote-" + kind + ".bin"), image);
        }
        System.setProperty("atusbhid.image", image.toString());
        String schema = new String(getClass().getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
        try (Connection db = DriverManager.getConnection(url())) {
            db.createStatement().executeUpdate(schema + rows);
        }
    }

    String url() {
        return "jdbc:sqlite:" + folder.resolve("rc.db");
    }

    void start() throws Exception {
        AppletHost.main(new String[] {"dbUrl=" + url()});
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable()) {
                frame = f;
                applet = (OnlineRCCreator) ((JFrame) f).getContentPane().getComponent(0);
            }
        }
    }

    void close() throws Exception {
        act(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    }

    void act(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    // A private field of the applet
    @SuppressWarnings("unchecked")
    <T> T get(String name) throws Exception {
        Field field = OnlineRCCreator.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(applet);
    }

    String text(String label) throws Exception {
        return this.<JLabel>get(label).getText();
    }

    boolean enabled(String button) throws Exception {
        return this.<AbstractButton>get(button).isEnabled();
    }

    int step() throws Exception {
        return this.<JTabbedPane>get("jTabbedPane1").getSelectedIndex();
    }

    void click(String button) throws Exception {
        AbstractButton b = get(button);
        act(b::doClick);
    }

    // Once the program has first read OnlineRCMaker.ini, a click on the language's button
    void chooseLanguage(String id) throws Exception {
        waitFor(() -> applet.lastId == applet.id || applet.lastId != 0);
        for (JButton b : applet.languageButton) {
            if (b != null && b.getName().equals(id)) {
                act(b::doClick);
            }
        }
    }

    // Step 1 in English, with the remote connected and its slots read
    void connect() throws Exception {
        start();
        chooseLanguage("en");
        waitForSlots(null);
        waitFor(() -> enabled("connectedNextButton"));
    }

    // Waits until the remote's 4 slots are read anew
    void waitForSlots(RCDescription[] old) throws Exception {
        waitFor(() -> applet.rcDesc != old && applet.rcDesc.length == 5 && applet.rcDesc[3] != null
                && applet.rcDesc[3].name != null && applet.rcDesc[3].model != null);
    }

    // From Step 2: types the brand and the model, as keys, and pushes Next
    void search(String brand, String model) throws Exception {
        JTextField modelField = get("modelField");
        onEdt(() -> {
            this.<JTextField>get("brandField").setText(brand);
            modelField.setText(model);
            modelField.dispatchEvent(new KeyEvent(modelField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            return null;
        });
        click("searchNextButton");
    }

    // In Step 3: a click on a row of the results
    void pickRow(int row) throws Exception {
        JTable table = get("rcTable");
        act(() -> {
            Rectangle cell = table.getCellRect(row, 1, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                table.dispatchEvent(new MouseEvent(table, id, 0, MouseEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    // From Step 2 to Step 4 with the first model found and then to Step 5 with the slot
    void toProgram(String model, int slot) throws Exception {
        search("", model);
        pickRow(0);
        click("resultsNextButton");
        act(applet.dev_RadioButton[slot]::doClick);
        click("selectPlaceNextButton");
    }
}
