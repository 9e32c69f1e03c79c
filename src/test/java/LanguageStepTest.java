/*
 * Starts the applet through AppletRun on a fresh database and remote image in each test, and
 * checks the language buttons, the painting of the multi-line help label, translated texts and
 * fonts, and how a second running copy defers to the first. Each test assigns run before it can
 * fail, because close() dereferences it after every test and shuts the last opened window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

// The start, the choice of a language, one copy at a time
public class LanguageStepTest {
    /**
     * Only a few texts are translated, and German lacks 'last' and 'connectedLabel_disconnected',
     * so the German checks expect the English texts for those.
     */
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
            for (JButton b : run.applet.languageButton) {
                if (b != null && b.getParent() == run.get("languagePanel")) {
                    texts.add(b.getName() + " " + b.getText());
                }
            }
            return texts;
        });
        // English is shown though no row inserts it, and it comes after the inserted languages.
        assertEquals(List.of("cn Chinese", "de Deutsch", "en English"), buttons);
        assertEquals("v1.0.10-29.03.2012  John Doe, Jane Roe", run.text("copyrightLabel1"));
        assertEquals(0, run.step());
        // Step 1's tab stays disabled until a language is chosen.
        assertFalse(run.<JTabbedPane>get("jTabbedPane1").isEnabledAt(1));
    }

    @Test
    public void helpLabelPaintsOneCentredLineForEachNewline() throws Exception {
        run = new AppletRun(null, "");
        run.start();
        JLabel label = run.get("connectedHelpLabel");
        // Two newlines, so the painting check below expects three bands of ink.
        assertEquals("This is the first line\nThis the second\n3", label.getText());
        BufferedImage image = run.onEdt(() -> {
            // The image is the label's size on a white ground, so any non-white pixel counts as
            // ink.
            BufferedImage painted = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = painted.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, painted.getWidth(), painted.getHeight());
            label.paint(g);
            return painted;
        });
        // Each band of rows with ink is a line; the middle of its ink is the middle of the label
        List<Integer> middles = new ArrayList<Integer>();
        // left and right hold the horizontal extent of ink in the current band and are reset once
        // the band ends.
        int left = Integer.MAX_VALUE, right = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            int ink = 0;
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) != Color.white.getRGB()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    ink++;
                }
            }
            // Only a fully blank row after some ink closes a band, so a band touching the bottom
            // edge would not be counted.
            if (ink == 0 && right >= 0) {
                // Ink from x 60 to 140 gives a middle of 100.
                middles.add((left + right) / 2);
                left = Integer.MAX_VALUE;
                right = -1;
            }
        }
        assertEquals(3, middles.size());
        for (int middle : middles) {
            // Two pixels of slack absorb the integer halving and uneven glyph edges.
            assertEquals(label.getWidth() / 2, middle, 2);
        }
    }

    @Test
    public void languageTranslatesTheTextsAndOpensStep1() throws Exception {
        run = new AppletRun(null, LANGUAGES);
        run.start();
        run.chooseLanguage("cn");
        JTabbedPane tabs = run.get("jTabbedPane1");
        assertEquals(1, run.step());
        assertEquals("Bu 1", tabs.getTitleAt(1));
        // An untranslated key keeps its English title.
        assertEquals("Step 2", tabs.getTitleAt(2));
        assertEquals("Shang", run.<JButton>get("connectedLastButton").getText());
        assertEquals("Duan kai", run.text("connectedLabel"));
        assertEquals("Big5", run.<JLabel>get("connectedLabel").getFont().getName());

        // Goes back to the language step before choosing the next language.
        run.click("connectedLastButton");
        run.chooseLanguage("de");
        assertEquals("Schritt 1", tabs.getTitleAt(1));
        // Expecting English here shows that texts are reset to English before the new translations
        // are applied.
        assertEquals("Last", run.<JButton>get("connectedLastButton").getText());
        assertEquals("Remote control is disconnected", run.text("connectedLabel"));
        assertEquals("Courier New", run.<JLabel>get("connectedLabel").getFont().getName());
    }

    @Test
    public void aSecondCopyWaitsUntilTheFirstHasBeenGoneFor5Seconds() throws Exception {
        run = new AppletRun("F234", "");
        run.start();
        // The first copy is running once it records its own id as the last id.
        run.waitFor(() -> run.applet.lastId == run.applet.id);
        Window first = SwingUtilities.getWindowAncestor(run.applet);
        int firstId = run.applet.id;
        // A second start opens another window in the same JVM; from here on, run.applet and the
        // frame that close() shuts refer to that window.
        run.start();
        run.chooseLanguage("en");
        // Two seconds is less than the five the second copy waits, so it must still see the first
        // copy's id.
        Thread.sleep(2000);
        assertEquals(firstId, run.applet.lastId);
        assertEquals("You have another online-programming running", run.text("connectedLabel"));
        assertEquals(Color.red, run.<JLabel>get("connectedLabel").getForeground());
        assertFalse(run.enabled("connectedNextButton"));

        // Closing the first window calls its stop() through AppletHost, after which the second
        // copy gets the remote within waitFor's 20-second limit.
        run.act(() -> first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)));
        run.waitFor(() -> run.enabled("connectedNextButton"));
        assertEquals("Remote control is connected", run.text("connectedLabel"));
        assertEquals(run.applet.id, run.applet.lastId);
    }
}
