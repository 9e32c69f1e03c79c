/*
 * Drives the wizard against a simulated remote of each kind, F231 and F234. The tests cover
 * connecting and unplugging, which models the search shows and how many, the slots shown in Step
 * 4, programming a slot with success and error outcomes, and the Last buttons. Each test builds
 * its own AppletRun. Tests that loop over both kinds close each run and set it to null, so the
 * @After method does not close it a second time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

// A simulated USB remote control: connecting, search, slot, programming, Last
public class RemoteStepsTest {
    // AB-1234 and THREE are of the kind of the F234 image (3) and, taking their keys through Link, of
    // F231 (5). Those that can't be programmed: NO-KEYS has no keys, THREE has 3 protocols, RC-5's
    // protocol has no row for the F231 remote (DevID 8), BIG's is too large for its slot
    static final String MODELS = "INSERT INTO rcmodels (Rcid, Brand, Type, Model, RCTypeId, Link) VALUES"
            + " (1, 'ACME', 'TV', 'AB-1234', 3, ''), (2, 'ACME', 'TV', 'AB-1234', 5, '1'), (3, 'ACME', 'TV', 'NO-KEYS', 3, ''),"
            + " (4, 'ACME', 'TV', 'RC-5', 5, ''), (5, 'ACME', 'TV', 'THREE', 3, ''), (6, 'ACME', 'TV', 'THREE', 5, '5'),"
            + " (7, 'ACME', 'TV', 'BIG', 5, '');"
            + "INSERT INTO rckeys VALUES (1, 'NEC 0A1B2C3D4E5F607', '0 10'), (1, 'NEC 0A2B2C3D4E5F607', '0 11'),"
            + " (1, 'NEC 0A3B2C3D4E5F607', '1 12'), (4, 'RC5 0A1B2C3D4E5F607', '0 10'), (5, 'NEC 0A1B2C3D4E5F607', '0 10'),"
            + " (5, 'RC5 0A1B2C3D4E5F607', '0 11'), (5, 'RC6 0A1B2C3D4E5F607', '0 12'), (7, 'BIG 0A1B2C3D4E5F607', '0 10');"
            + "INSERT INTO usbprotocols VALUES (8, 'NEC', NULL, '0102030405060708'), (1, 'NEC', 4, hex(zeroblob(512))),"
            + " (8, 'BIG', NULL, hex(zeroblob(600)));";
    /**
     * Must match continueHelpLabel exactly, newlines included.
     */
    static final String OK = "Remote is programmed well. You can unplug it from your\ncomputer or click continue button for programming\nother devices.";
    static final String ERROR = "Unable to program the remote control. Please try again.\nIf it can not program again ask manufacturer for\nhelp.";
    AppletRun run;

    @After
    public void close() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    @Test
    public void eachKindConnectsAndTheLossOfTheRemoteLeadsBackToStep1() throws Exception {
        for (String kind : new String[] {"F231", "F234"}) {
            run = new AppletRun(kind, "");
            run.connect();
            assertEquals("Remote control is connected", run.text("connectedLabel"));
            // Dark green marks a connected remote; red marks a disconnected one.
            assertEquals(new Color(0, 102, 0), run.<JLabel>get("connectedLabel").getForeground());
            run.click("connectedNextButton");
            assertEquals(2, run.step());

            // The simulated remote counts as plugged in only while its image file exists, so
            // moving the file unplugs it.
            Files.move(run.image, run.folder.resolve("unplugged.bin"));
            run.waitFor(() -> run.step() == 1 && !run.enabled("connectedNextButton"));
            assertEquals("Remote control is disconnected", run.text("connectedLabel"));
            assertEquals(Color.red, run.<JLabel>get("connectedLabel").getForeground());
            run.close();
            run = null;
        }
    }

    @Test
    public void searchFindsTheVisibleModelsOfTheRemotesKind() throws Exception {
        // Row 3 is of the other kind, row 4 is hidden, row 5 has another brand and row 6 another
        // model, so each one tests one filter.
        StringBuilder rows = new StringBuilder("INSERT INTO rcmodels (Rcid, Brand, Type, Model, RCTypeId, Hidden) VALUES"
                + " (1, 'ACME', 'VCR', 'XAB 12', 3, 0), (2, 'ACME', 'TV', 'AB-1234', 3, 0), (3, 'ACME', 'TV', 'AB-1234', 5, 0),"
                + " (4, 'ACME', 'TV', 'AB-1235', 3, 1), (5, 'OTHER', 'TV', 'AB-1234', 3, 0), (6, 'ACME', 'TV', 'CD-1234', 3, 0)");
        // i from 10 to 69 adds 60 visible ZETA rows, models AB1012 to AB6912.
        for (int i = 10; i < 70; i++) {
            rows.append(", (" + i + ", 'ZETA', 'TV', 'AB" + i + "12', 3, 0)");
        }
        run = new AppletRun("F234", rows + ";");
        run.connect();
        run.click("connectedNextButton");
        // With the model "a", Next stays disabled and the applet stays on Step 2.
        run.search("", "a");
        assertFalse(run.enabled("searchNextButton"));
        assertEquals(2, run.step());

        // "ac-me" still finds ACME and "ab-12" finds both AB-1234 and XAB 12, so hyphens and
        // spaces do not block a match.
        run.search("ac-me", "ab-12");
        assertEquals(3, run.step());
        assertEquals(List.of("ACME TV AB-1234", "ACME VCR XAB 12"), results());
        // Next is enabled only after a row is picked.
        assertFalse(run.enabled("resultsNextButton"));
        run.pickRow(1);
        assertTrue(run.enabled("resultsNextButton"));

        run.click("resultsLastButton");
        run.search("", "ab12");
        List<String> all = results();
        // Rows 1, 2 and 5 plus the 60 ZETA rows make 63 matches, of which 50 are shown.
        assertEquals(50, all.size());
        assertEquals(List.of("ACME TV AB-1234", "ACME VCR XAB 12", "OTHER TV AB-1234", "ZETA TV AB1012"), all.subList(0, 4));
    }

    List<String> results() throws Exception {
        JTable table = run.get("rcTable");
        return run.onEdt(() -> {
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < table.getRowCount(); i++) {
                // Columns 1 to 3 hold brand, type and model.
                rows.add(table.getValueAt(i, 1) + " " + table.getValueAt(i, 2) + " " + table.getValueAt(i, 3));
            }
            return rows;
        });
    }

    @Test
    public void step4ShowsTheSlotsOfEachKind() throws Exception {
        for (String kind : new String[] {"F231", "F234"}) {
            run = new AppletRun(kind, MODELS);
            run.connect();
            run.click("connectedNextButton");
            run.search("", "AB-1234");
            run.pickRow(0);
            run.click("resultsNextButton");
            assertEquals(4, run.step());
            // The second slot's text comes from the device stored in each kind's image, so it
            // differs by kind.
            assertEquals(List.of("TV", kind.equals("F231") ? "VCR (ACME - VCR - B200)" : "VCR (ACME - TV - A100)", "DVD", "SAT"), slots());
            assertFalse(run.applet.dev_RadioButton[0].isEnabled());
            assertTrue(run.applet.dev_RadioButton[1].isEnabled());
            assertFalse(run.enabled("selectPlaceNextButton"));
            // Picking the empty DVD slot enables Next.
            run.act(run.applet.dev_RadioButton[2]::doClick);
            assertTrue(run.enabled("selectPlaceNextButton"));
            run.close();
            run = null;
        }
    }

    List<String> slots() throws Exception {
        return run.onEdt(() -> {
            List<String> texts = new ArrayList<String>();
            for (JRadioButton b : run.applet.dev_RadioButton) {
                // Counts only the buttons placed in a container, so the list follows the slots the
                // remote reports.
                if (b.getParent() != null) {
                    texts.add(b.getText());
                }
            }
            return texts;
        });
    }

    @Test
    public void programsASlotOfTheF234Remote() throws Exception {
        program("F234", "NO-KEYS", "THREE");
    }

    @Test
    public void programsASlotOfTheF231Remote() throws Exception {
        // For F231, RC-5's protocol has no row for its device, BIG's is too large for the slot,
        // and THREE has three protocols.
        program("F231", "RC-5", "BIG", "THREE");
    }

    // Programs AB-1234 into slot DVD, which Step 4 then shows; each model that can't be programmed
    // ends in the error
    void program(String kind, String... unable) throws Exception {
        run = new AppletRun(kind, MODELS);
        run.connect();
        run.click("connectedNextButton");
        // Slot index 2 is DVD.
        run.toProgram("AB-1234", 2);
        assertEquals(5, run.step());
        // Kept so that waitForSlots can tell a fresh read from this array.
        RCDescription[] read = run.applet.rcDesc;
        run.click("programNextButton");
        assertEquals(6, run.step());
        run.waitFor(() -> run.enabled("continueButton"));
        assertEquals(OK, run.text("continueHelpLabel"));
        assertFalse(run.enabled("printButton"));
        run.click("continueButton");
        assertEquals(2, run.step());

        run.waitForSlots(read);
        run.search("", "AB-1234");
        run.pickRow(0);
        run.click("resultsNextButton");
        assertEquals("DVD (ACME - TV - AB-1234)", slots().get(2));

        // Two Last clicks bring the applet back to Step 2, where toProgram starts.
        run.click("selectPlaceLastButton");
        run.click("resultsLastButton");
        for (String model : unable) {
            // Slot index 3 is SAT.
            run.toProgram(model, 3);
            read = run.applet.rcDesc;
            run.click("programNextButton");
            run.waitFor(() -> run.enabled("continueButton"));
            // The model name is the assertion message, so a failure names the model.
            assertEquals(model, ERROR, run.text("continueHelpLabel"));
            run.click("continueButton");
            // Waits for the slots to be read again before the next model, so the next search runs
            // on a fresh read.
            run.waitForSlots(read);
        }
    }

    @Test
    public void lastButtonsLeadOneStepBack() throws Exception {
        run = new AppletRun("F234", MODELS);
        run.connect();
        run.click("connectedNextButton");
        run.toProgram("AB-1234", 2);
        // Listed from Step 5 down to Step 1, and each click must lower the selected tab by one.
        for (String button : new String[] {"programLastButton", "selectPlaceLastButton", "resultsLastButton", "searchLastButton", "connectedLastButton"}) {
            int step = run.step();
            run.click(button);
            assertEquals(step - 1, run.step());
        }
    }
}
