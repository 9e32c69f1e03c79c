import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

// Issue "Build, start and README": the start, the choice of a language, one copy at a time
public class LanguageStepTest {
    static final String LANGUAGES = "INSERT INTO languages VALUES ('cn', 'Chinese'), ('de', 'Deutsch');"
            + "INSERT INTO translations VALUES ('cn', 'step1', 'Bu 1'), ('cn', 'last', 'Shang'),"
            + " ('cn', 'connectedLabel_disconnected', 'Duan kai'), ('de', 'step1', 'Schritt 1');";
    AppletRun run;

    @After
    public void close() throws Exception {
        run.close();
    }

    @Test
    public void startShowsOneButtonForEachLanguageAndTheVersion() throws Exception {
        run = new AppletRun(null, LANGUAGES);
        run.start();
        List<String> buttons = run.onEdt(() -> {
            List<String> texts = new ArrayList<String>();
            for (JButton b : run.applet.len_button) {
                if (b != null && b.getParent() == run.get("languagePanel")) {
                    texts.add(b.getName() + " " + b.getText());
                }
            }
            return texts;
        });
        assertEquals(List.of("cn Chinese", "de Deutsch", "en English"), buttons);
        assertEquals("v1.0.10-29.03.2012  John Doe, Jane Roe", run.text("сopyrightLabel1"));
        assertEquals(0, run.step());
        assertFalse(run.<JTabbedPane>get("jTabbedPane1").isEnabledAt(1));
    }

    @Test
    public void languageTranslatesTheTextsAndOpensStep1() throws Exception {
        run = new AppletRun(null, LANGUAGES);
        run.start();
        run.chooseLanguage("cn");
        JTabbedPane tabs = run.get("jTabbedPane1");
        assertEquals(1, run.step());
        assertEquals("Bu 1", tabs.getTitleAt(1));
        assertEquals("Step 2", tabs.getTitleAt(2));
        assertEquals("Shang", run.<JButton>get("connectedLastButton").getText());
        assertEquals("Duan kai", run.text("connectedLabel"));
        assertEquals("Big5", run.<JLabel>get("connectedLabel").getFont().getName());

        run.click("connectedLastButton");
        run.chooseLanguage("de");
        assertEquals("Schritt 1", tabs.getTitleAt(1));
        assertEquals("Last", run.<JButton>get("connectedLastButton").getText());
        assertEquals("Remote control is disconnected", run.text("connectedLabel"));
        assertEquals("Courier New", run.<JLabel>get("connectedLabel").getFont().getName());
    }

    @Test
    public void anotherCopyKeepsStep1ClosedUntilItsTimeIsOld() throws Exception {
        run = new AppletRun("F234", "");
        String ini = run.folder.resolve("OnlineRCMaker.ini").toString();
        Thread other = new Thread(() -> {
            try {
                while (!Thread.interrupted()) {
                    try (PrintWriter out = new PrintWriter(ini)) {
                        out.println("[Main]\nId=-1\nTime=" + System.currentTimeMillis());
                    }
                    Thread.sleep(500);
                }
            } catch (Exception e) {
            }
        });
        other.start();
        run.start();
        run.chooseLanguage("en");
        Thread.sleep(2000);
        assertEquals("You have another online-programming running", run.text("connectedLabel"));
        assertEquals(Color.red, run.<JLabel>get("connectedLabel").getForeground());
        assertFalse(run.enabled("connectedNextButton"));

        other.interrupt();
        run.waitFor(() -> run.enabled("connectedNextButton"));
        assertEquals("Remote control is connected", run.text("connectedLabel"));
        assertEquals(run.applet.id, new INIFile(ini).getIntegerProperty("Main", "Id"));
    }
}
