/*
 * Runs an applet wizard that detects a USB HID device with one of two product ids, reads its slot
 * table, searches a SQL table of models and writes a chosen model's key and protocol data into a
 * chosen slot. run() polls the device on its own thread, fills rcConfig and rcDesc, and writes
 * once step6 sets programming to 1. The threads share programming, vid, pid, curPult, translation,
 * rcConfig and rcDesc; the last three are built aside and assigned whole. An id and a time stored
 * in an INI file in the temp directory keep a second instance off the device.
 */
import com.atmel.atusbhidjni.AtUsbHidJni;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.table.TableColumn;

import fendebex.MyDBConnection;
import fendebex.RCTableModel;

/**
 * Acts as the applet, as the body of the device-polling thread, and as the listener for the
 * language buttons and the slot radio buttons. The Last and Next buttons use their own anonymous
 * listeners, built in initComponents.
 */
public class OnlineRCCreator extends Applet implements Runnable, ActionListener {

    final String version = "1.0.10";
    final String date = "29.03.2012";
    final String author = "John Doe, Jane Roe";
    /**
     * id is drawn at random in init and marks this instance in the shared INI file. lastId is the
     * id last read from that file, so lastId == id means this instance holds the device, which
     * stepConnected also checks.
     */
    int id, lastId;
    /**
     * Caps languageButton. actionPerformed scans all 20 entries, and entries never filled by
     * initComponents2 stay null, which never equals an event source.
     */
    final byte maxLanguages = 20;
    String resourcesUrl = "";
    JButton[] languageButton = new JButton[maxLanguages];
    /**
     * One button per possible slot, created in initComponents2 and all placed in buttonGroup1 so
     * only one slot can be selected; step4 puts only the first numberOfRemoteControls of them on
     * the panel.
     */
    JRadioButton[] dev_RadioButton = new JRadioButton[16];
    /**
     * Stays null when init fails to load the native libraries. run() checks for null before each
     * probe, so the wizard then behaves as if no device were attached.
     */
    AtUsbHidJni usbDevice;
    private MyDBConnection mdbc;
    /**
     * query() uses this statement only to reach its connection and prepares a new statement for
     * each call; initComponents2 runs its language query on it directly.
     */
    private Statement stmt;
    /**
     * Maps text keys to UI strings in the chosen language. fillTranslations replaces the whole
     * map, and both the event thread and the device thread read it, hence volatile.
     */
    volatile Map translation = new HashMap();

    /**
     * run() loops while this is non-null, so stop(), which clears it, also ends the loop
     * condition.
     */
    Thread deviceThread;
    /**
     * vid and pid remember the device seen on the last pass. Starting pid at 1 makes the first
     * detection count as new and, with nothing attached, lets the disconnected message appear.
     * Both are set to 0 after a write so the next pass re-reads the slot table.
     */
    int vid = 0;
    int pid = 1;
    /**
     * Counts consecutive passes without a device. The disconnected state is shown only once this
     * reaches 5, so short dropouts during polling do not reset the wizard.
     */
    int mistakes = 0;
    /**
     * 0 means idle, 1 means step6 has asked the device thread to write, and 2 means the write
     * attempt has ended. A fresh detection resets it to 0, and only a value of 0 there sends the
     * 0x03 pulse, so the re-read right after a write skips the pulse.
     */
    volatile int programming = 0;
    /**
     * The RCTypeId used by stepResults to filter models. It is fixed at 5 for the first device
     * kind and taken from config byte 8 for the second.
     */
    int dbtype = 0;
    /**
     * Slot index picked with a radio button. It indexes rcDesc and the per-slot records in
     * rcConfig, and it is the slot number sent to the device.
     */
    int curPult;
    /**
     * Number of slots the device reports in config byte 31; it bounds the slot loops in run, step4
     * and actionPerformed.
     */
    int numberOfRemoteControls = 0;
    /**
     * Raw configuration read from the device: 128 bytes for the first device kind, 256 for the
     * second. Byte 3 is used as the number of bytes per device block in all block arithmetic, and
     * byte 31 as the slot count.
     */
    volatile byte[] rcConfig;
    /**
     * Per-slot flags and texts shown in step4. run() replaces the whole array after each read and
     * never fills it in place.
     */
    volatile RCDescription[] rcDesc = new RCDescription[16];
    private javax.swing.JTextField brandField;
    private javax.swing.JLabel brandLabel;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel connectedHelpLabel;
    private javax.swing.JLabel connectedLabel;
    private javax.swing.JButton connectedLastButton;
    private javax.swing.JButton connectedNextButton;
    private javax.swing.JPanel connectedPanel;
    private javax.swing.JButton continueButton;
    private javax.swing.JLabel continueHelpLabel;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel languagePanel;
    private javax.swing.JTextField modelField;
    private javax.swing.JLabel modelLabel;
    private javax.swing.JButton printButton;
    private javax.swing.JLabel programHelpLabel;
    private javax.swing.JButton programLastButton;
    private javax.swing.JButton programNextButton;
    private javax.swing.JPanel programOkPanel;
    private javax.swing.JPanel programPanel;
    private javax.swing.JTable rcTable;
    private javax.swing.JLabel resultsHelpLabel;
    private javax.swing.JButton resultsLastButton;
    private javax.swing.JButton resultsNextButton;
    private javax.swing.JPanel resultsPanel;
    private javax.swing.JLabel searchHelpLabel;
    private javax.swing.JButton searchLastButton;
    private javax.swing.JButton searchNextButton;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JLabel selectPlaceHelpLabel;
    private javax.swing.JButton selectPlaceLastButton;
    private javax.swing.JButton selectPlaceNextButton;
    private javax.swing.JPanel selectPlacePanel;
    private javax.swing.JScrollPane tablePane;
    private javax.swing.JLabel copyrightLabel1;

    /**
     * Turns length bytes starting at pos into a string by casting each byte to char, so bytes 0x80
     * and above become U+FF80 to U+FFFF; then every NUL is dropped. A negative length, which a
     * signed length byte above 0x7F gives, returns an empty string. If pos + length runs past the
     * array, the call throws.
     */
    public String arr2str(byte[] arr, int pos, int length) {
        String res = "";
        for (int i = pos; i < (pos + length); i++) {
            res = res + (char) arr[i];
        }
        // Padding NULs inside fixed-width fields vanish here: the bytes 'A', 0, 'B' give "AB".
        res = res.replaceAll("\0", "");
        return res;
    }

    /**
     * Binds each parameter as a string, in order, to placeholders 1, 2 and so on, and returns the
     * open result set; callers close it through mdbc.close.
     */
    private ResultSet query(String sql, String... params) throws SQLException {
        PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
        // Makes the statement close itself once its result set is closed, so closing the result
        // set is enough.
        ps.closeOnCompletion();
        for (int i = 0; i < params.length; i++) {
            ps.setString(i + 1, params[i]);
        }
        return ps.executeQuery();
    }

    /**
     * Each call starts a fresh polling thread. init must have finished first, because run() uses
     * translation and the labels built there.
     */
    public void start() {
        deviceThread = new Thread(this, "Clock");
        deviceThread.start();
    }

    /**
     * A null field means no thread was started or it was already stopped. Clearing the field after
     * stopping also makes the loop condition in run() false.
     */
    @SuppressWarnings("deprecation")
    public void stop() {
        if (deviceThread == null) {
            return;
        }
        deviceThread.stop();
        deviceThread = null;
    }

    /**
     * Device-thread loop, one pass per iteration. Each pass first does the single-instance check
     * on the INI file, then probes for the first device kind, else the second, else counts a miss.
     * A pass that finds a device re-reads the slot table only when the device is new, and carries
     * out a pending write when programming is 1.
     */
    @SuppressWarnings("deprecation")
    public void run() {
        while (deviceThread != null) {
            byte[] b;
            // The INI path sits in the temp directory, so every instance on the machine shares it.
            // It is re-read on each pass to see another instance's heartbeat.
            String iniFile = System.getProperty("java.io.tmpdir") + File.separator + "OnlineRCMaker.ini";
            INIFile objINI = new INIFile(iniFile);
            // A read failure gives lastId 0, and below it gives lastTime 0. A lastTime of 0 makes
            // the age exceed 5000 ms, so the lock is taken at once.
            try {
                lastId = objINI.getIntegerProperty("Main", "Id");
            } catch (Exception e) {
                lastId = 0;
            }

            long lastTime;
            try {
                lastTime = objINI.getLongProperty("Main", "Time");
            } catch (Exception e) {
                lastTime = 0;
            }

            Calendar now = Calendar.getInstance();
            long curTime = now.getTimeInMillis();

            // This instance holds the lock. Refreshing the time on every pass is the heartbeat
            // that other instances check.
            if (lastId == id) {
                objINI.setLongProperty("Main", "Time", curTime, null);
                objINI.save();
            } else {
                // Another id is recorded. It is taken over only when its time is more than 5000 ms
                // away from now, in either direction. Example: a stored time of 10000 and a
                // current time of 13000 give 3000, so this pass waits; at 16000 the gap is 6000
                // and the id is replaced.
                if (Math.abs(curTime - lastTime) > 5000) {
                    lastId = id;
                    objINI.setIntegerProperty("Main", "Id", id, null);
                    objINI.setLongProperty("Main", "Time", curTime, null);
                    objINI.save();
                } else {
                    // While the other instance is alive, this one shows the another-program
                    // message, sleeps for one second and restarts the loop without touching the
                    // device.
                    System.out.println("Please close");
                    connectedLabel.setForeground(Color.red);
                    connectedLabel.setText(translation.get("connectedLabel_anotherprogram").toString());
                    connectedHelpLabel.setText(translation.get("connectedHelpLabel_anotherprogram").toString());
                    connectedNextButton.setEnabled(false);
                    try {
                        Thread.sleep(1000);
                    } catch (java.lang.InterruptedException ie) {
                    }
                    continue;
                }
            }

            // A result of 1 from findHidDevice for this vendor and product id is taken to mean the
            // first device kind is present. Every path through this branch ends with closeDevice
            // and a one-second pause.
            if ((usbDevice != null) && (usbDevice.findHidDevice(0x04B4, 0xF231) == 1)) {
                System.out.println("Connected");
                // Only a device not seen on the previous pass updates the UI and re-reads the
                // table; later passes with the same ids fall through to the write check.
                if ((vid != 0x04B4) || (pid != 0xF231)) {
                    connectedLabel.setForeground(new Color(0, 102, 0));
                    connectedLabel.setText(translation.get("connectedLabel_connected").toString());
                    connectedHelpLabel.setText(translation.get("connectedHelpLabel_connected").toString());
                    connectedNextButton.setEnabled(true);
                    vid = 0x04B4;
                    pid = 0xF231;
                    mistakes = 0;
                    // Skipped when returning from a write (programming 2). Otherwise it sends
                    // report 0x03 0x01, waits one second, then sends 0x03 0x00 before the table is
                    // read.
                    if (programming == 0) {
                        b = new byte[8];
                        b[0] = 0x03;
                        b[1] = 0x01;
                        usbDevice.writeData(b);
                        try {
                            Thread.sleep(1000);
                        } catch (java.lang.InterruptedException ie) {
                        }
                        b[0] = 0x03;
                        b[1] = 0x00;
                        usbDevice.writeData(b);
                    }
                    // Cleared whether it was 0 or 2, so a finished write is not repeated. A
                    // request still set to 1 when a fresh detection happens is cleared as well.
                    programming = 0;
                    // Read aside, then handed whole to step4()
                    byte[] rcConfig = new byte[128];
                    // After request 0xa6 0x80, the loop below reads 16 reports of 8 bytes into the
                    // 128-byte table.
                    b = new byte[8];
                    b[0] = (byte) 0xa6;
                    b[1] = (byte) 0x80;
                    usbDevice.writeData(b);
                    // Each 8-byte chunk gets up to 16 reads, 8 ms apart, which is about 128 ms in
                    // all. An empty read counts as a retry, and a chunk that never arrives stays
                    // zero while the loop moves on.
                    for (int i = 0; i < 16; i++) {
                        int nTry = 0;
                        while (nTry < 16) {
                            try {
                                Thread.sleep(8);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                            b = usbDevice.readData();
                            if (b.length <= 0) {
                                nTry++;
                                continue;
                            }
                            for (int j = 0; j < 8; j++) {
                                rcConfig[i * 8 + j] = b[j];
                            }
                            break;
                        }
                    }
                    // This device kind always searches models of type 5.
                    dbtype = 5;
                    // Byte 31 gives the slot count; the array below gets one spare entry.
                    numberOfRemoteControls = rcConfig[31];
                    // Built as a local array and assigned to the field only after every slot is
                    // filled, so the event thread never sees a half-built table.
                    RCDescription[] rcDesc = new RCDescription[numberOfRemoteControls + 1];
                    for (int nRemote = 0; nRemote < numberOfRemoteControls; nRemote++) {
                        rcDesc[nRemote] = new RCDescription();
                        // Slot n's size is config byte 33 + 2n, so slot 2 uses byte 37. The write
                        // path allows size * 64 bytes for the slot.
                        rcDesc[nRemote].size = rcConfig[33 + nRemote * 2];
                        // After request 0xa6 n, 8 reads of 8 bytes fill the slot's 64-byte header,
                        // with the same retry rule as the table read.
                        rcDesc[nRemote].keys = new byte[64];
                        b = new byte[8];
                        b[0] = (byte) 0xa6;
                        b[1] = (byte) nRemote;
                        usbDevice.writeData(b);
                        for (int i = 0; i < 8; i++) {
                            int nTry = 0;
                            while (nTry < 16) {
                                try {
                                    Thread.sleep(8);
                                } catch (Exception e) {
                                    System.out.println(e.getMessage());
                                }
                                b = usbDevice.readData();
                                if (b.length <= 0) {
                                    nTry++;
                                    continue;
                                }
                                for (int j = 0; j < 8; j++) {
                                    rcDesc[nRemote].keys[i * 8 + j] = b[j];
                                }
                                break;
                            }
                        }
                        // A nonzero header byte 0 marks the slot as in use, and a nonzero byte 1
                        // marks it rewritable, which step4 uses to enable its radio button.
                        // doStrKeys81 writes 01 01 at these two positions.
                        if (rcDesc[nRemote].keys[0] == 0) {
                            rcDesc[nRemote].enable = false;
                        } else {
                            rcDesc[nRemote].enable = true;
                        }
                        if (rcDesc[nRemote].keys[1] == 0) {
                            rcDesc[nRemote].rewritable = false;
                        } else {
                            rcDesc[nRemote].rewritable = true;
                        }
                        // Four length-prefixed strings start at offset 6: name, brand, type and
                        // model. Example: byte 6 = 3 takes the name from bytes 7 to 9, then pos
                        // becomes 6 + 3 + 1 = 10 and byte 10 gives the brand's length.
                        int posHelpBuffer = 6;
                        rcDesc[nRemote].name = arr2str(rcDesc[nRemote].keys, posHelpBuffer + 1, rcDesc[nRemote].keys[posHelpBuffer]);
                        posHelpBuffer += rcDesc[nRemote].keys[posHelpBuffer] + 1;
                        rcDesc[nRemote].brand = arr2str(rcDesc[nRemote].keys, posHelpBuffer + 1, rcDesc[nRemote].keys[posHelpBuffer]);
                        posHelpBuffer += rcDesc[nRemote].keys[posHelpBuffer] + 1;
                        rcDesc[nRemote].type = arr2str(rcDesc[nRemote].keys, posHelpBuffer + 1, rcDesc[nRemote].keys[posHelpBuffer]);
                        posHelpBuffer += rcDesc[nRemote].keys[posHelpBuffer] + 1;
                        rcDesc[nRemote].model = arr2str(rcDesc[nRemote].keys, posHelpBuffer + 1, rcDesc[nRemote].keys[posHelpBuffer]);
                        System.out.println(rcDesc[nRemote].name + " - " + rcDesc[nRemote].brand + " - " + rcDesc[nRemote].type + " - " + rcDesc[nRemote].model + " - ");
                    }
                    // rcDesc is published before rcConfig. step4 reads rcConfig first, so once it
                    // sees the new rcConfig it also sees the rcDesc that goes with it.
                    this.rcDesc = rcDesc;
                    this.rcConfig = rcConfig;
                }

                // Reached on a pass after step6 set the flag, with the device already known. The
                // payload comes from doStrKeys81 for the selected table row and slot.
                if (programming == 1) {
                    b = new byte[8];
                    b[0] = 0x03;
                    b[1] = 0x01;
                    usbDevice.writeData(b);
                    // Returns the hex string or "FALSE". The 0x03 0x01 report above goes out
                    // before the string is built.
                    String str = doStrKeys81(curPult);
                    if (str.equals("FALSE")) {
                        continueHelpLabel.setText(translation.get("continueHelpLabel_error").toString());
                    } else {
                        // There are two hex characters per byte. A slot of size 2 holds 128 bytes,
                        // so a string longer than 256 characters is refused.
                        if (str.length() > (rcDesc[curPult].size) * 64 * 2) {
                            continueHelpLabel.setText(translation.get("continueHelpLabel_error").toString());
                        } else {
                            // Rounds the length up to whole blocks of rcConfig[3] bytes, which is
                            // 2 * rcConfig[3] hex characters, then pads with '0'. Example:
                            // rcConfig[3] = 32 and 130 characters give (130 + 63) / 64 * 64 = 192,
                            // so 62 zeros are appended and numFlashBlock becomes 3.
                            int size = (str.length() + (2 * rcConfig[3]) - 1) / (2 * rcConfig[3]) * (2 * rcConfig[3]);
                            while (str.length() != size) {
                                str += "0";
                            }
                            // Each report carries bufferLength bytes, so a block takes rcConfig[3]
                            // / bufferLength reports, for example 32 / 8 = 4. Integer division
                            // drops any remainder of a block.
                            int bufferLength = (int) usbDevice.getOutputReportLength();
                            int numSendInBlock = rcConfig[3] / bufferLength;
                            int numFlashBlock = size / (2 * rcConfig[3]);
                            int posStr = 0;
                            b = new byte[8];
                            // A header report of 0xa5, the slot and the block count comes before
                            // the data reports. The data reports consume the string two hex digits
                            // per byte.
                            b[0] = (byte) 0xa5;
                            b[1] = (byte) curPult;
                            b[2] = (byte) numFlashBlock;
                            usbDevice.writeData(b);
                            for (int i = 0; i < numFlashBlock; i++) {
                                for (int j = 0; j < numSendInBlock; j++) {
                                    b = new byte[bufferLength];
                                    for (int k = 0; k < bufferLength; k++) {
                                        b[k] = (byte) Integer.parseInt(str.substring(posStr, posStr + 2), 16);
                                        posStr += 2;
                                    }
                                    usbDevice.writeData(b);
                                }
                            }
                            // The success text depends only on the string checks above; the
                            // results of writeData are not examined.
                            continueHelpLabel.setText(translation.get("continueHelpLabel_ok").toString());
                        }
                    }
                    // The closing 0x03 0x00 report goes out after a success and after each error.
                    b = new byte[8];
                    b[0] = 0x03;
                    b[1] = 0x00;
                    usbDevice.writeData(b);
                    // Zeroing vid and pid makes the next pass treat the device as new and re-read
                    // the table, so step4 shows the new contents. programming 2 stops that re-read
                    // from sending the 0x03 pulse.
                    vid = 0;
                    pid = 0;
                    programming = 2;
                    // Continue becomes usable only after the attempt, since step6 disabled it.
                    continueButton.setEnabled(true);
                }
                // The device is closed after every connected pass and found again by the next
                // probe; the one-second sleep sets the polling rate.
                usbDevice.closeDevice();
                try {
                    Thread.sleep(1000);
                } catch (java.lang.InterruptedException ie) {
                }
            } else {
                // Second device kind. The flow is the same, but report sizes come from the device,
                // and the table and slot headers use a different layout.
                if ((usbDevice != null) && (usbDevice.findHidDevice(0x04B4, 0xF234) == 1)) {
                    System.out.println("Connected");
                    if ((vid != 0x04B4) || (pid != 0xF234)) {
                        connectedLabel.setForeground(new Color(0, 102, 0));
                        connectedLabel.setText(translation.get("connectedLabel_connected").toString());
                        connectedHelpLabel.setText(translation.get("connectedHelpLabel_connected").toString());
                        connectedNextButton.setEnabled(true);
                        vid = 0x04B4;
                        pid = 0xF234;
                        mistakes = 0;
                        int posHelpBuffer = 0;
                        // Every report for this kind is reportLength bytes long, including the
                        // pulse and the requests.
                        int reportLength = (int) usbDevice.getOutputReportLength();
                        if (programming == 0) {
                            b = new byte[reportLength];
                            b[0] = 0x03;
                            b[1] = 0x01;
                            usbDevice.writeData(b);
                            try {
                                Thread.sleep(1000);
                            } catch (java.lang.InterruptedException ie) {
                            }
                            b[0] = 0x03;
                            b[1] = 0x00;
                            usbDevice.writeData(b);
                        }
                        programming = 0;
                        // Read aside, then handed whole to step4()
                        byte[] rcConfig = new byte[0x100];
                        // After request 0x88, the table is read in 256 / reportLength reports;
                        // with 64-byte reports that is 4 reads. Bytes left uncovered by a report
                        // length that does not divide 256 stay zero.
                        b = new byte[reportLength];
                        b[0] = (byte) 0x88;
                        usbDevice.writeData(b);
                        int nTimesRead = rcConfig.length / reportLength;
                        for (int i = 0; i < nTimesRead; i++) {
                            int nTry = 0;
                            while (nTry < 16) {
                                try {
                                    Thread.sleep(8);
                                } catch (Exception e) {
                                    System.out.println(e.getMessage());
                                }
                                b = usbDevice.readData();
                                if (b.length <= 0) {
                                    nTry++;
                                    continue;
                                }
                                for (int j = 0; j < reportLength; j++) {
                                    rcConfig[i * reportLength + j] = b[j];
                                }
                                break;
                            }
                        }
                        // The model type for the search comes from config byte 8 here.
                        dbtype = rcConfig[8];
                        numberOfRemoteControls = rcConfig[31];
                        RCDescription[] rcDesc = new RCDescription[numberOfRemoteControls + 1];
                        System.out.println("numberOfRemoteControls - " + numberOfRemoteControls);
                        for (int nRemote = 0; nRemote < numberOfRemoteControls; nRemote++) {
                            rcDesc[nRemote] = new RCDescription();
                            // Each slot's header is 128 bytes spread over 128 / rcConfig[3] device
                            // blocks, each read in rcConfig[3] / reportLength reports. Example:
                            // 64-byte blocks and 64-byte reports give 2 blocks of 1 read each.
                            int numFlashBlock = 128 / rcConfig[3];
                            int numTimesToRead = rcConfig[3] / reportLength;
                            byte[] helpBuffer = new byte[128];
                            for (int i = 0; i < numFlashBlock; i++) {
                                b = new byte[reportLength];
                                b[0] = 0x06;
                                // Slot n's record in the table starts at byte 32 + 16n. Byte 35 +
                                // 16n is its first keys block, 34 + 16n its first protocols block,
                                // 36 + 16n starts its 12-byte name, and 32 + 16n holds its
                                // rewritable flag.
                                b[1] = (byte) (rcConfig[35 + nRemote * 16] + i);
                                usbDevice.writeData(b);
                                for (int j = 0; j < numTimesToRead; j++) {
                                    int nTry = 0;
                                    while (nTry < 16) {
                                        try {
                                            Thread.sleep(8);
                                        } catch (Exception e) {
                                            System.out.println(e.getMessage());
                                        }
                                        b = usbDevice.readData();
                                        if (b.length <= 0) {
                                            nTry++;
                                            continue;
                                        }
                                        for (int k = 0; k < reportLength; k++) {
                                            // Block i lands at offset i * rcConfig[3], and report
                                            // j within it at a further j * reportLength.
                                            helpBuffer[i * rcConfig[3] + j * reportLength + k] = b[k];
                                        }
                                        break;
                                    }
                                }
                            }
                            // A nonzero byte 0 means the slot holds data. Brand, type and model
                            // follow from offset 6 as length-prefixed strings, the layout
                            // getRCStrings writes into keysArray. The name always comes from the
                            // table, even for an empty slot.
                            if (helpBuffer[0] != 0) {
                                rcDesc[nRemote].enable = true;
                                posHelpBuffer = 6;
                                rcDesc[nRemote].brand = arr2str(helpBuffer, posHelpBuffer + 1, helpBuffer[posHelpBuffer]);
                                posHelpBuffer += helpBuffer[posHelpBuffer] + 1;
                                rcDesc[nRemote].type = arr2str(helpBuffer, posHelpBuffer + 1, helpBuffer[posHelpBuffer]);
                                posHelpBuffer += helpBuffer[posHelpBuffer] + 1;
                                rcDesc[nRemote].model = arr2str(helpBuffer, posHelpBuffer + 1, helpBuffer[posHelpBuffer]);
                                rcDesc[nRemote].name = arr2str(rcConfig, 36 + 16 * nRemote, 12);
                                System.out.println(rcDesc[nRemote].name + " - " + rcDesc[nRemote].brand + " - " + rcDesc[nRemote].type + " - " + rcDesc[nRemote].model + " - ");
                            } else {
                                rcDesc[nRemote].enable = false;
                                rcDesc[nRemote].brand = "";
                                rcDesc[nRemote].type = "";
                                rcDesc[nRemote].model = "";
                                rcDesc[nRemote].name = arr2str(rcConfig, 36 + 16 * nRemote, 12);
                            }

                            // Here only a flag byte of exactly 1 marks the slot rewritable,
                            // whereas the first kind accepts any nonzero value.
                            if (rcConfig[32 + nRemote * 16] == 1) {
                                rcDesc[nRemote].rewritable = true;
                            } else {
                                rcDesc[nRemote].rewritable = false;
                            }
                        }
                        this.rcDesc = rcDesc;
                        this.rcConfig = rcConfig;
                    }
                    // Write path for this kind. The selected row's Rcid and Link feed
                    // getRCStrings, which fills 1024 bytes of key data and 1024 bytes of protocol
                    // data for slot curPult.
                    if (programming == 1) {
                        int reportLength = (int) usbDevice.getOutputReportLength();
                        b = new byte[reportLength];
                        b[0] = 0x03;
                        b[1] = 0x01;
                        usbDevice.writeData(b);
                        int selectedRow = rcTable.getSelectedRow();
                        String rcId = rcTable.getValueAt(selectedRow, 0).toString();
                        String link = rcTable.getValueAt(selectedRow, 5).toString();
                        byte[] protocolsArray = new byte[1024];
                        byte[] keysArray = new byte[1024];
                        int res = getRCStrings(rcId, link, curPult, protocolsArray, keysArray);
                        // Any nonzero result from getRCStrings shows the error text and writes
                        // nothing.
                        if (res == 0) {
                            // Each array goes out as 1024 / rcConfig[3] blocks: a 0x05 report with
                            // the target block number, then rcConfig[3] / reportLength data
                            // reports. Example: 64-byte blocks and 64-byte reports give 16 blocks
                            // of one report each, 1024 bytes in all.
                            int numSendInBlock = rcConfig[3] / reportLength;
                            int posStr;
                            // Keys go to consecutive blocks starting at the slot's keys block, and
                            // protocols start at its protocols block; both numbers come from the
                            // slot record in the table.
                            int blockKeys = rcConfig[35 + curPult * 16];
                            int blockProtocols = rcConfig[34 + curPult * 16];
                            posStr = 0;
                            for (int i = 0; i < (1024 / rcConfig[3]); i++) {
                                b = new byte[reportLength];
                                b[0] = 0x05;
                                b[1] = (byte) (blockKeys + i);
                                usbDevice.writeData(b);
                                for (int j = 0; j < numSendInBlock; j++) {
                                    b = new byte[reportLength];
                                    for (int k = 0; k < reportLength; k++) {
                                        b[k] = keysArray[posStr];
                                        posStr++;
                                    }
                                    usbDevice.writeData(b);
                                }
                            }
                            // posStr restarts because the protocols array is sent from its own
                            // start.
                            posStr = 0;
                            for (int i = 0; i < (1024 / rcConfig[3]); i++) {
                                b = new byte[reportLength];
                                b[0] = 0x05;
                                b[1] = (byte) (blockProtocols + i);
                                usbDevice.writeData(b);
                                for (int j = 0; j < numSendInBlock; j++) {
                                    b = new byte[reportLength];
                                    for (int k = 0; k < reportLength; k++) {
                                        b[k] = protocolsArray[posStr];
                                        posStr++;
                                    }
                                    usbDevice.writeData(b);
                                }
                            }
                            continueHelpLabel.setText(translation.get("continueHelpLabel_ok").toString());
                        } else {
                            continueHelpLabel.setText(translation.get("continueHelpLabel_error").toString());
                        }

                        b = new byte[reportLength];
                        b[0] = 0x03;
                        b[1] = 0x00;
                        usbDevice.writeData(b);
                        vid = 0;
                        pid = 0;
                        programming = 2;
                        continueButton.setEnabled(true);
                    }
                    usbDevice.closeDevice();
                    try {
                        Thread.sleep(1000);
                    } catch (java.lang.InterruptedException ie) {
                    }
                } else {
                    // Neither device kind was found, or usbDevice is null.
                    System.out.println("Disconnected");
                    // The first five misses are only counted; from the sixth on, the code below
                    // runs on every miss. With the 100 ms sleep this is a short grace period.
                    if (mistakes < 5) {
                        mistakes++;
                    } else {
                        // The labels change only once per disconnection because vid and pid are
                        // zeroed here. The initial pid of 1 lets this run at start-up too.
                        if ((vid != 0) || (pid != 0)) {
                            connectedLabel.setForeground(Color.red);
                            connectedLabel.setText(translation.get("connectedLabel_disconnected").toString());
                            connectedHelpLabel.setText(translation.get("connectedHelpLabel_disconnected").toString());
                            connectedNextButton.setEnabled(false);
                            vid = 0;
                            pid = 0;
                        }
                        // A user past Step 1 is sent back there, since the later steps need the
                        // device. Once tab 1 is showing, this stops repeating.
                        if (jTabbedPane1.getSelectedIndex() > 1) {
                            stepConnected();
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (java.lang.InterruptedException ie) {
                    }
                }
            }
        }
    }

    /**
     * Handles two kinds of source. A language button loads that language's texts, sets fonts and
     * tab titles, and moves to Step 1. A slot radio button records curPult and enables Next on the
     * slot tab.
     */
    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < maxLanguages; i++) {
            if (e.getSource() == languageButton[i]) {
                fillTranslations(languageButton[i].getName());
                // Button names hold the len_id. cn and jp get the Big5 font at size 12 and all
                // others get Courier New 14, the same rule initComponents2 uses for the buttons
                // themselves.
                if (languageButton[i].getName().equals("cn") || languageButton[i].getName().equals("jp")) {
                    connectedLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    connectedHelpLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    connectedLastButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    connectedNextButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    brandLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    modelLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    searchHelpLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    searchLastButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    searchNextButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    resultsHelpLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    resultsLastButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    resultsNextButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    selectPlaceHelpLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    selectPlaceLastButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    selectPlaceNextButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    programHelpLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                    programLastButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    programNextButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    printButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    continueButton.setFont(new Font("Big5", Font.PLAIN, 12));
                    continueHelpLabel.setFont(new Font("Big5", Font.PLAIN, 12));
                } else {
                    connectedLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    connectedHelpLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    connectedLastButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    connectedNextButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    brandLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    modelLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    searchHelpLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    searchLastButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    searchNextButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    resultsHelpLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    resultsLastButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    resultsNextButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    selectPlaceHelpLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    selectPlaceLastButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    selectPlaceNextButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    programHelpLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                    programLastButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    programNextButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    printButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    continueButton.setFont(new Font("Courier New", Font.PLAIN, 14));
                    continueHelpLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
                }
                // Tabs 1 to 6 take their titles from step1 to step6; tab 0 keeps only its flag
                // icon.
                jTabbedPane1.setTitleAt(1, translation.get("step1").toString());
                jTabbedPane1.setTitleAt(2, translation.get("step2").toString());
                jTabbedPane1.setTitleAt(3, translation.get("step3").toString());
                jTabbedPane1.setTitleAt(4, translation.get("step4").toString());
                jTabbedPane1.setTitleAt(5, translation.get("step5").toString());
                jTabbedPane1.setTitleAt(6, translation.get("step6").toString());
                stepConnected();
            }
        }
        // Only the buttons step4 placed are checked. The radio index becomes the slot number used
        // by the write.
        for (int i = 0; i < numberOfRemoteControls; i++) {
            if (e.getSource() == dev_RadioButton[i]) {
                curPult = i;
                selectPlaceNextButton.setEnabled(true);
            }
        }
    }

    /**
     * The English defaults are set first, and each row for the language code replaces its key, so
     * keys with no row stay in English. A SQLException is ignored, which keeps the defaults plus
     * any rows read before the error.
     */
    private void fillTranslations(String language) {
        // Filled aside, then handed whole to the device thread, which reads it meanwhile
        Map translation = new HashMap();
        translation.put("step1", "Step 1");
        translation.put("step2", "Step 2");
        translation.put("step3", "Step 3");
        translation.put("step4", "Step 4");
        translation.put("step5", "Step 5");
        translation.put("step6", "Step 6");
        translation.put("last", "Last");
        translation.put("next", "Next");
        translation.put("connectedLabel_connected", "Remote control is connected");
        translation.put("connectedLabel_disconnected", "Remote control is disconnected");
        translation.put("connectedLabel_anotherprogram", "You have another online-programming running");
        translation.put("connectedHelpLabel_connected", "Please puch next button.");
        translation.put("connectedHelpLabel_disconnected", "Please connect remote control, then push next button.");
        translation.put("connectedHelpLabel_anotherprogram", "Please close them, then try again.");
        translation.put("searchHelpLabel", "Please type brand and/or model of your device,\nthen push next button.");
        translation.put("brandLabel", "Brand");
        translation.put("typeLabel", "Type");
        translation.put("modelLabel", "Model");
        translation.put("resultsHelpLabel", "Choose your device, then push next button.");
        translation.put("selectPlaceHelpLabel", "Choose the key you want to program remote control,\nthen push next button.");
        translation.put("programHelpLabel", "Click next if you realy want to program your remote control.");
        translation.put("printButton", "Print");
        translation.put("continueButton", "Continue");
        translation.put("continueHelpLabel_programming", "Remote control is programming.\nDon't remove it untill red lamp turn off");
        translation.put("continueHelpLabel_error", "Unable to program the remote control. Please try again.\nIf it can not program again ask manufacturer for\nhelp.");
        translation.put("continueHelpLabel_ok", "Remote is programmed well. You can unplug it from your\ncomputer or click continue button for programming\nother devices.");
        String tr_key, tr_value;
        ResultSet rs = null;
        try {
            // len_id is the language code taken from the button name, for example "en" at
            // start-up.
            rs = query("select tr_key,tr_value from translations where len_id=?", language);
            while (rs.next()) {
                tr_key = rs.getString("tr_key");
                tr_value = rs.getString("tr_value");
                translation.remove(tr_key);
                translation.put(tr_key, tr_value);
            }
        } catch (SQLException ex) {
        } finally {
            mdbc.close(rs);
        }
        this.translation = translation;
    }

    /**
     * Back to the language tab. Every step tab is disabled, so only a language button can move on.
     */
    private void stepLanguage() {
        jTabbedPane1.setEnabledAt(1, false);
        jTabbedPane1.setEnabledAt(2, false);
        jTabbedPane1.setEnabledAt(3, false);
        jTabbedPane1.setEnabledAt(4, false);
        jTabbedPane1.setEnabledAt(5, false);
        jTabbedPane1.setEnabledAt(6, false);
        jTabbedPane1.setSelectedIndex(0);
    }

    /**
     * Step 1. Like every step method, it enables only its own tab so the user cannot jump ahead by
     * clicking tabs, then refreshes the texts from translation.
     */
    private void stepConnected() {
        jTabbedPane1.setEnabledAt(1, true);
        jTabbedPane1.setEnabledAt(2, false);
        jTabbedPane1.setEnabledAt(3, false);
        jTabbedPane1.setEnabledAt(4, false);
        jTabbedPane1.setEnabledAt(5, false);
        jTabbedPane1.setEnabledAt(6, false);
        connectedLastButton.setText(translation.get("last").toString());
        connectedNextButton.setText(translation.get("next").toString());
        // Another instance holding the INI lock takes precedence over any device state.
        if (lastId != id) {
            connectedLabel.setForeground(Color.red);
            connectedLabel.setText(translation.get("connectedLabel_anotherprogram").toString());
            connectedHelpLabel.setText(translation.get("connectedHelpLabel_anotherprogram").toString());
            connectedNextButton.setEnabled(false);
        } else if ((vid != 0x04B4) && (pid != 0xF231)) {
            connectedLabel.setForeground(Color.red);
            connectedLabel.setText(translation.get("connectedLabel_disconnected").toString());
            connectedHelpLabel.setText(translation.get("connectedHelpLabel_disconnected").toString());
            connectedNextButton.setEnabled(false);
        } else {
            connectedLabel.setForeground(new Color(0, 102, 0));
            connectedLabel.setText(translation.get("connectedLabel_connected").toString());
            connectedHelpLabel.setText(translation.get("connectedHelpLabel_connected").toString());
            connectedNextButton.setEnabled(true);
        }
        jTabbedPane1.setSelectedIndex(1);
    }

    /**
     * Step 2. Next is enabled only when the model field has at least two characters, the same rule
     * as modelFieldKeyReleased.
     */
    private void stepSearch() {
        jTabbedPane1.setEnabledAt(1, false);
        jTabbedPane1.setEnabledAt(2, true);
        jTabbedPane1.setEnabledAt(3, false);
        jTabbedPane1.setEnabledAt(4, false);
        jTabbedPane1.setEnabledAt(5, false);
        jTabbedPane1.setEnabledAt(6, false);
        searchLastButton.setText(translation.get("last").toString());
        searchNextButton.setText(translation.get("next").toString());
        searchHelpLabel.setText(translation.get("searchHelpLabel").toString());
        brandLabel.setText(translation.get("brandLabel").toString());
        modelLabel.setText(translation.get("modelLabel").toString());
        if (modelField.getText().length() >= 2) {
            searchNextButton.setEnabled(true);
        } else {
            searchNextButton.setEnabled(false);
        }
        jTabbedPane1.setSelectedIndex(2);
    }

    /**
     * Step 3. With updateTable false, as when coming back from Step 4, the previous results and
     * selection are kept. With true, the table is reloaded and Next waits for a row click.
     */
    private void stepResults(boolean updateTable) {
        jTabbedPane1.setEnabledAt(1, false);
        jTabbedPane1.setEnabledAt(2, false);
        jTabbedPane1.setEnabledAt(3, true);
        jTabbedPane1.setEnabledAt(4, false);
        jTabbedPane1.setEnabledAt(5, false);
        jTabbedPane1.setEnabledAt(6, false);
        resultsLastButton.setText(translation.get("last").toString());
        resultsNextButton.setText(translation.get("next").toString());
        resultsHelpLabel.setText(translation.get("resultsHelpLabel").toString());
        if (updateTable) {
            resultsNextButton.setEnabled(false);
            String brand = brandField.getText().toUpperCase();
            // Spaces and dashes become SQL wildcards, and the parameter is wrapped in %: "lg elec"
            // becomes %LG%ELEC%.
            brand = brand.replaceAll(" ", "%");
            brand = brand.replaceAll("-", "%");
            String brandQuery;
            // An empty brand contributes the always-true clause (1) and no parameter.
            if (brand.length() == 0) {
                brandQuery = "(1)";
            } else {
                brandQuery = "(Brand like ?)";
            }

            String model = modelField.getText().toUpperCase();
            String model2 = "%";
            // Keeps only runs of letters or runs of digits, each followed by %: "kdl-32ex",
            // uppercased to KDL-32EX, gives %KDL%32%EX%. With no match, model2 stays "%" (length
            // 1) and the model clause becomes (1).
            Pattern p = Pattern.compile("([A-Z]+)|([\\d]+)");
            Matcher m = p.matcher(model);
            while (m.find()) {
                model2 += m.group() + "%";
            }
            String modelQuery;
            if (model2.length() == 1) {
                modelQuery = "(1)";
            } else {
                modelQuery = "(Model like ?)";
            }

            ResultSet rs = null;
            try {
                // brandQuery and modelQuery add placeholders only when they are used, and dbtype
                // goes into the text as a number. At most 50 non-hidden rows of the current
                // device's type come back, sorted by brand, type and model.
                PreparedStatement ps = stmt.getConnection().prepareStatement("Select Rcid,Brand,Type,Model,RCTypeId,Link from rcmodels where " + brandQuery + " and " + modelQuery + " and RCTypeId =" + dbtype + " and Hidden=0" + " ORDER BY Brand,Type,Model limit 50 ");
                ps.closeOnCompletion();
                // paramIndex follows the placeholders actually present, so the model value binds
                // to 1 when there is no brand clause and to 2 otherwise.
                int paramIndex = 1;
                if (brand.length() != 0) {
                    ps.setString(paramIndex++, "%" + brand + "%");
                }
                if (model2.length() != 1) {
                    ps.setString(paramIndex++, model2);
                }
                rs = ps.executeQuery();
            } catch (SQLException ex) {
                // A failed search aborts the step with an unchecked exception rather than showing
                // an empty table.
                throw new IllegalStateException(ex);
            }

            rcTable.setModel(new RCTableModel(rs, translation.get("brandLabel").toString(), translation.get("typeLabel").toString(), translation.get("modelLabel").toString()));
            mdbc.close(rs);
            // Columns 0, 4 and 5 (Rcid, RCTypeId and Link in select order) are squeezed to width 0
            // rather than removed. getValueAt(row, 0) and getValueAt(row, 5) therefore still reach
            // Rcid and Link for the write paths.
            TableColumn col = rcTable.getColumnModel().getColumn(0);
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
            col = rcTable.getColumnModel().getColumn(1);
            col.setMinWidth(120);
            col.setMaxWidth(120);
            col.setPreferredWidth(120);
            col = rcTable.getColumnModel().getColumn(2);
            col.setMinWidth(60);
            col.setMaxWidth(60);
            col.setPreferredWidth(60);
            col = rcTable.getColumnModel().getColumn(4);
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
            col = rcTable.getColumnModel().getColumn(5);
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
        }
        jTabbedPane1.setSelectedIndex(3);
    }

    /**
     * Step 4. It reads the slot count from rcConfig before it reads rcDesc, matching the order in
     * which run() publishes them.
     */
    private void step4() {
        numberOfRemoteControls = rcConfig[31];
        for (int nRemote = 0; nRemote < numberOfRemoteControls; nRemote++) {
            // Each slot's button is placed 25 pixels below the previous one, starting at y 55, so
            // slot 3 sits at y 130.
            selectPlacePanel.add(dev_RadioButton[nRemote], new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 55 + nRemote * 25, 465, 20));
            // Slots that are not rewritable are shown but cannot be chosen.
            dev_RadioButton[nRemote].setEnabled(rcDesc[nRemote].rewritable);
            // Slots in use show the name with brand, type and model; empty slots show the name
            // alone.
            if (rcDesc[nRemote].enable) {
                dev_RadioButton[nRemote].setText(rcDesc[nRemote].name + " (" + rcDesc[nRemote].brand + " - " + rcDesc[nRemote].type + " - " + rcDesc[nRemote].model + ")");
            } else {
                dev_RadioButton[nRemote].setText(rcDesc[nRemote].name);
            }
        }
        jTabbedPane1.setEnabledAt(1, false);
        jTabbedPane1.setEnabledAt(2, false);
        jTabbedPane1.setEnabledAt(3, false);
        jTabbedPane1.setEnabledAt(4, true);
        jTabbedPane1.setEnabledAt(5, false);
        jTabbedPane1.setEnabledAt(6, false);
        selectPlaceLastButton.setText(translation.get("last").toString());
        selectPlaceNextButton.setText(translation.get("next").toString());
        selectPlaceHelpLabel.setText(translation.get("selectPlaceHelpLabel").toString());
        // Next starts disabled and is re-enabled only if a slot is already selected, as when
        // coming back from Step 5.
        selectPlaceNextButton.setEnabled(false);
        for (int nRemote = 0; nRemote < numberOfRemoteControls; nRemote++) {
            if (dev_RadioButton[nRemote].isSelected()) {
                selectPlaceNextButton.setEnabled(true);
            }
        }
        jTabbedPane1.setSelectedIndex(4);
    }

    /**
     * Step 5, a confirmation. Its Next calls step6, which starts the write.
     */
    private void step5() {
        jTabbedPane1.setEnabledAt(1, false);
        jTabbedPane1.setEnabledAt(2, false);
        jTabbedPane1.setEnabledAt(3, false);
        jTabbedPane1.setEnabledAt(4, false);
        jTabbedPane1.setEnabledAt(5, true);
        jTabbedPane1.setEnabledAt(6, false);
        programLastButton.setText(translation.get("last").toString());
        programNextButton.setText(translation.get("next").toString());
        programHelpLabel.setText(translation.get("programHelpLabel").toString());
        jTabbedPane1.setSelectedIndex(5);
    }

    /**
     * Step 6. Prepares the result tab, then hands over to the device thread.
     */
    private void step6() {
        jTabbedPane1.setEnabledAt(1, false);
        jTabbedPane1.setEnabledAt(2, false);
        jTabbedPane1.setEnabledAt(3, false);
        jTabbedPane1.setEnabledAt(4, false);
        jTabbedPane1.setEnabledAt(5, false);
        jTabbedPane1.setEnabledAt(6, true);
        printButton.setEnabled(false);
        continueButton.setEnabled(false);
        printButton.setText(translation.get("printButton").toString());
        continueButton.setText(translation.get("continueButton").toString());
        continueHelpLabel.setText(translation.get("continueHelpLabel_programming").toString());
        jTabbedPane1.setSelectedIndex(6);
        // Set last, after the buttons are disabled and the programming text is shown. This way,
        // the result text and the enabling of Continue by the device thread cannot be overwritten
        // by this method.
        programming = 1;
    }

    /**
     * Applet init. It unpacks and loads the native USB libraries, opens the database, loads the
     * English texts, draws the instance id and builds the UI on the event thread. It must finish
     * before start(), whose thread reads all of these.
     */
    public void init() {
        try {
            // Both libraries are unpacked to, and loaded from, the temp directory, which is also
            // passed to JavaLibraryPath.add.
            JavaLibraryPath.add(new File(System.getProperty("java.io.tmpdir")));
            String dllDirectory = System.getProperty("java.io.tmpdir") + File.separator;
            File dll = new File(dllDirectory + "AtUsbHidJni.dll");
            // An existing file is loaded as it is, without comparing it to the jar resource.
            // Otherwise the resource is copied in 1 KB chunks.
            if (!dll.exists()) {
                URL res = OnlineRCCreator.class.getResource("resources/AtUsbHidJni.dll");
                InputStream is = res.openStream();
                dll.createNewFile();
                FileOutputStream fos = new FileOutputStream(dll);
                byte[] array = new byte[1024];
                int i = is.read(array);
                while (i != -1) {
                    fos.write(array, 0, i);
                    i = is.read(array);
                }
                fos.close();
                is.close();
            }
            System.load(dll.getAbsolutePath());

            dll = new File(dllDirectory + "AtUsbHid.dll");

            if (!dll.exists()) {
                URL res = OnlineRCCreator.class.getResource("resources/AtUsbHid.dll");
                InputStream is = res.openStream();
                dll.createNewFile();
                FileOutputStream fos = new FileOutputStream(dll);
                byte[] array = new byte[1024];
                int i = is.read(array);
                while (i != -1) {
                    fos.write(array, 0, i);
                    i = is.read(array);
                }
                fos.close();
                is.close();
            }
            System.load(dll.getAbsolutePath());
            // If anything above throws, the message is printed and usbDevice stays null, so run()
            // reports no device on every pass.
            usbDevice = new AtUsbHidJni();
            usbDevice.loadLibraryUsbHid();
        } catch (Throwable e) {
            System.out.println(e.getMessage());
        }

        //Читаем из параметров
        String dbUrl = getParameter("dbUrl");
        if ((dbUrl == null) || (dbUrl.equals(""))) {
            // Дефолтное значение ссылки на БД
            dbUrl = "jdbc:sqlite:rc.db";
        }

        // One connection serves the applet for its whole life; query() reaches it through stmt.
        mdbc = new MyDBConnection(dbUrl);
        mdbc.init();
        Connection conn = mdbc.getMyConnection();

        try {
            stmt = conn.createStatement();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }

        // Получаем от браузера ссылку на рабочую папку с картинками и пр. ресурсами
        resourcesUrl = getParameter("resourcesUrl");
        if ((resourcesUrl == null) || (resourcesUrl.equals(""))) {
            // Дефолтное значение resourcesUrl
            resourcesUrl = "http://rcmaker.example/new"; // Через / и без / в конце
        }

        // Заполняем список переводов
        fillTranslations("en");

        //Вычисление Id процессам
        Random random = new Random();
        // A random value from 0 to 9999 that marks this instance in the INI file. Two instances
        // that draw the same value would each take the other's entry as their own.
        id = random.nextInt(10000);
        System.out.println("Id=" + id);

        try {
            // Any exception here, including one from setLookAndFeel, skips the rest of the block,
            // UI building included, and is printed.
            javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            resize(500, 400);
            // invokeAndWait builds the components on the event thread and blocks init until they
            // exist, so the labels run() writes to are ready. initComponents must come before
            // initComponents2, which fills its panels.
            java.awt.EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    initComponents();
                    initComponents2();
                    stepLanguage();
                    // Sample three-line text, replaced by stepConnected's help text once a
                    // language is chosen.
                    connectedHelpLabel.setText("This is the first line\nThis the second\n3");
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Формирует строку с протоколами и ключами для выбранного пульта nPult;
    // при ошибке возвращает "FALSE"
    String doStrKeys81(int nPult) {
        // Builds the hex payload for the first device kind as one string, two characters per byte.
        // The order is 01 01, protocol count, bytes per code for each protocol, strings size, the
        // length-prefixed name, brand, type and model, then each protocol's IC with its length,
        // the mask and constant pairs, and one code per key slot. Returns "FALSE" on a database
        // error, a missing protocol row or more than two protocols.
        Encryption encryption = new Encryption();
        String str;
        int selectedRow;
        int sizeOfProt;
        str = "";
        // Column 0 holds the Rcid. A non-empty Link in column 5 replaces it, so the keys come from
        // the linked model while brand, type and model below still come from the selected row.
        selectedRow = rcTable.getSelectedRow();
        String Rcid = rcTable.getValueAt(selectedRow, 0).toString();
        String Link = rcTable.getValueAt(selectedRow, 5).toString();
        if (!Link.isEmpty()) {
            Rcid = Link;
        }
        String prot1 = "";
        String prot2 = "";
        int numProt = 0;
        ResultSet rs = null;
        try {
            // First pass: the first three characters of each ID name its protocol. prot1 is the
            // first one seen, prot2 the first different one, and a third distinct value sets
            // numProt to 3. Example: prefixes P01, P01, P02 give numProt 2.
            rs = query("Select ID,PCB from rckeys where  Rcid  =?", Rcid);
            while (rs.next()) {
                str = rs.getString("ID").substring(0, 3);
                if (prot1.equals("")) {
                    prot1 = str;
                    if (numProt < 1) {
                        numProt = 1;
                    }
                }
                if (prot2.equals("") && !str.equals(prot1)) {
                    prot2 = str;
                    if (numProt < 2) {
                        numProt = 2;
                    }
                }
                if (!str.equals(prot1) && !str.equals(prot2)) {
                    numProt = 3;
                }
            }
        } catch (SQLException ex) {
            return "FALSE";
        } finally {
            mdbc.close(rs);
        }

        // Maps a key number to a position within a bank of 43 slots; numKey looks it up below.
        int[] perehodMassiv = new int[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 16, 18, 17, 42,
            0, 0, 26, 13, 12, 11, 34, 33, 32, 23, 10, 9, 8, 41, 31,
            38, 15, 7, 6, 5, 37, 36, 35, 29, 4, 3, 2, 27, 19,
            30, 25, 40, 39, 28, 24, 21, 22, 1, 0, 0, 14, 0, 0, 0,
            0, 0, 0, 0, 0};
        // More than two protocols cannot be encoded, so that case ends in "FALSE" at the bottom.
        if (numProt < 3) {

            String strProtocols = ""; //Строка для протоколов
            strProtocols += "0101";
            //Количество протоколов
            if (numProt == 1) {
                strProtocols += "01";
            } else {
                strProtocols += "02";
            }

            // 86 slots form two banks of 43. The first character of PCB picks the bank, and the
            // number from index 2 on picks the position, so bank 1 with key 12 lands in slot
            // perehodMassiv[12] + 43. A later row for the same slot and protocol overwrites the
            // earlier one.
            String keys1[] = new String[86];
            String keys2[] = new String[86];

            for (int i = 0; i < 86; i++) {
                keys1[i] = "";
                keys2[i] = "";
            }

            String firstKey1 = "";
            String firstKey2 = "";
            try {
                rs = query("SELECT * FROM rckeys WHERE(Rcid=?)", Rcid);
                while (rs.next()) {
                    String prot = rs.getString("ID").substring(0, 3);
                    int numBits = 116;
                    // The text after the four-character prefix is decoded by do_decodering into a
                    // string of bit characters, which is then cut to at most 116.
                    str = rs.getString("ID").substring(4);
                    str = encryption.do_decodering(str);
                    String ID = str.substring(0, (str.length() < numBits) ? str.length() : numBits);
                    int numKey = Integer.parseInt(rs.getString("PCB").substring(2), 10);
                    int shift = Integer.parseInt(rs.getString("PCB").substring(0, 1), 10);
                    if (prot.equals(prot1)) {
                        keys1[perehodMassiv[numKey] + shift * 43] = ID;
                        // Holds the last code read for each protocol. It serves only as the
                        // reference for the bit comparison below, since every code of that
                        // protocol is compared against it.
                        firstKey1 = ID;
                    } else if (prot.equals(prot2)) {
                        keys2[perehodMassiv[numKey] + shift * 43] = ID;
                        firstKey2 = ID;
                    }
                }
            } catch (SQLException ex) {
                System.out.println("ERROR");
                return "FALSE";
            } finally {
                mdbc.close(rs);
            }

            String helpKey10 = "";
            String helpKey11 = "";
            String helpKey20 = "";
            String helpKey21 = "";

            String newKeys1[] = new String[86];
            String newKeys2[] = new String[86];
            for (int i = 0; i < 86; i++) {
                newKeys1[i] = "";
                newKeys2[i] = "";
            }

            // Составляем массирв {newKeys1[i]}, {helpKey10}, {helpKey11}
            for (int i = 0; i < firstKey1.length(); i++) {
                boolean sameBit = true;
                for (int j = 0; j < 86; j++) {
                    if (!keys1[j].isEmpty()) {
                        if (!keys1[j].substring(i, i + 1).equals(firstKey1.substring(i, i + 1))) {
                            sameBit = false;
                        }
                    }
                }
                if (sameBit) {
                    helpKey10 = helpKey10 + "0";
                    helpKey11 = helpKey11 + firstKey1.substring(i, i + 1);
                } else {
                    helpKey10 = helpKey10 + "1";
                    helpKey11 = helpKey11 + "0";
                    for (int j = 0; j < 86; j++) {
                        if (!keys1[j].isEmpty()) {
                            newKeys1[j] = newKeys1[j] + keys1[j].substring(i, i + 1);
                        }
                    }
                }
            }
            // Составляем массирв {newKeys2[i]}, {helpKey20}, {helpKey21}
            for (int i = 0; i < firstKey2.length(); i++) {
                boolean sameBit = true;
                for (int j = 0; j < 86; j++) {
                    if (!keys2[j].isEmpty()) {
                        if (!keys2[j].substring(i, i + 1).equals(firstKey2.substring(i, i + 1))) {
                            sameBit = false;
                        }
                    }
                }
                if (sameBit) {
                    helpKey20 = helpKey20 + "0";
                    helpKey21 = helpKey21 + firstKey2.substring(i, i + 1);
                } else {
                    helpKey20 = helpKey20 + "1";
                    helpKey21 = helpKey21 + "0";
                    for (int j = 0; j < 86; j++) {
                        if (!keys2[j].isEmpty()) {
                            newKeys2[j] = newKeys2[j] + keys2[j].substring(i, i + 1);
                        }
                    }
                }
            }

            // A two-bit tag leads each short code: 11 for protocol 1, 10 for protocol 2.
            for (int i = 0; i < 86; i++) {
                if (newKeys1[i] != "") {
                    newKeys1[i] = "11" + newKeys1[i];
                }
                if (newKeys2[i] != "") {
                    newKeys2[i] = "10" + newKeys2[i];
                }
            }
            // The masks get 11 in front and the constants 00, then all four are padded with zeros
            // to 128 bits, which is 32 hex digits each.
            helpKey10 = "11" + helpKey10;
            helpKey11 = "00" + helpKey11;
            helpKey20 = "11" + helpKey20;
            helpKey21 = "00" + helpKey21;
            while (helpKey10.length() < 128) {
                helpKey10 += "0";
            }
            while (helpKey11.length() < 128) {
                helpKey11 += "0";
            }
            while (helpKey20.length() < 128) {
                helpKey20 += "0";
            }
            while (helpKey21.length() < 128) {
                helpKey21 += "0";
            }

            // dev1 and dev2 become the bit length of the tagged codes, which is the same for every
            // code of a protocol, rounded up to whole bytes. Example: 11 varying bits plus the tag
            // give 13, rounded to 16, so each code takes 2 bytes and the header stores 2.
            int dev1 = 0;
            int dev2 = 0;

            for (int i = 0; i < 86; i++) {
                if (!newKeys1[i].isEmpty()) {
                    dev1 = newKeys1[i].length();
                }
                if (!newKeys2[i].isEmpty()) {
                    dev2 = newKeys2[i].length();
                }
            }
            dev1 = (dev1 + 7) / 8 * 8;
            dev2 = (dev2 + 7) / 8 * 8;

            for (int i = 0; i < 86; i++) {
                if (newKeys1[i] != "") {
                    while (newKeys1[i].length() < dev1) {
                        newKeys1[i] += "0";
                    }
                }
                if (newKeys2[i] != "") {
                    while (newKeys2[i].length() < dev2) {
                        newKeys2[i] += "0";
                    }
                }
            }

            String strKey = "";

            // One entry per slot, in order: the protocol 1 code if present, else the protocol 2
            // code, else one zero byte regardless of dev1 or dev2.
            for (int i = 0; i < 86; i++) {
                if (newKeys1[i] != "") {
                    strKey += newKeys1[i];
                } else if (newKeys2[i] != "") {
                    strKey += newKeys2[i];
                } else {
                    strKey += "00000000";
                }
            }

            // Every piece is a multiple of 8 bits, so the string splits into whole 4-bit groups,
            // each turned into one hex digit by bin_to_hex.
            int size = strKey.length() / 4;
            str = "";
            for (int i = 0; i < size; i++) {
                str += encryption.bin_to_hex(strKey.substring(i * 4, i * 4 + 4));
            }
            strKey = str;

            size = helpKey10.length() / 4;
            str = "";
            for (int i = 0; i < size; i++) {
                str += encryption.bin_to_hex(helpKey10.substring(i * 4, i * 4 + 4));
            }
            helpKey10 = str;

            size = helpKey11.length() / 4;
            str = "";
            for (int i = 0; i < size; i++) {
                str += encryption.bin_to_hex(helpKey11.substring(i * 4, i * 4 + 4));
            }
            helpKey11 = str;

            size = helpKey20.length() / 4;
            str = "";
            for (int i = 0; i < size; i++) {
                str += encryption.bin_to_hex(helpKey20.substring(i * 4, i * 4 + 4));
            }
            helpKey20 = str;

            size = helpKey21.length() / 4;
            str = "";
            for (int i = 0; i < size; i++) {
                str += encryption.bin_to_hex(helpKey21.substring(i * 4, i * 4 + 4));
            }
            helpKey21 = str;

            // Pieces are prepended, so the result reads: length and IC of prot1, length and IC of
            // prot2, mask and constant of each protocol, then the slot codes. The IC hex text
            // comes from usbprotocols rows with Devid 8, and a missing row for either protocol
            // returns "FALSE".
            if (numProt == 2) {
                try {
                    strKey = helpKey10 + helpKey11 + helpKey20 + helpKey21 + strKey;
                    rs = query("SELECT * FROM usbprotocols WHERE(Devid='8')AND(Prot=?)", prot2);
                    if (rs.next()) {
                        prot2 = rs.getString("IC");
                        strKey = prot2 + strKey;
                        sizeOfProt = prot2.length() / 2;
                        // The IC length in bytes is written as size / 16 and size % 16, each
                        // passed to int_to_hex. For example, 40 hex characters are 20 bytes, which
                        // splits into 1 and 4.
                        strKey = encryption.int_to_hex(sizeOfProt / 16) + encryption.int_to_hex(sizeOfProt % 16) + strKey;
                        mdbc.close(rs);
                        rs = query("SELECT * FROM usbprotocols WHERE(Devid='8')AND(Prot=?)", prot1);
                        if (rs.next()) {
                            prot1 = rs.getString("IC");
                            strKey = prot1 + strKey;
                            sizeOfProt = prot1.length() / 2;
                            strKey = encryption.int_to_hex(sizeOfProt / 16) + encryption.int_to_hex(sizeOfProt % 16) + strKey;
                        } else {
                            return "FALSE";
                        }
                    } else {
                        return "FALSE";
                    }
                } catch (SQLException ex) {
                    return "FALSE";
                } finally {
                    mdbc.close(rs);
                }
            } else {
                try {
                    // With one protocol, 00 stands where the second IC length would be, and only
                    // protocol 1's mask and constant follow. numProt 1 and numProt 0 both take
                    // this branch.
                    strKey = "00" + helpKey10 + helpKey11 + strKey;
                    rs = query("SELECT * FROM usbprotocols WHERE(Devid='8')AND(Prot=?)", prot1);
                    if (rs.next()) {
                        prot1 = rs.getString("IC");
                        strKey = prot1 + strKey;
                        sizeOfProt = prot1.length() / 2;
                        strKey = encryption.int_to_hex(sizeOfProt / 16) + encryption.int_to_hex(sizeOfProt % 16) + strKey;
                    } else {
                        return "FALSE";
                    }
                } catch (SQLException ex) {
                    return "FALSE";
                } finally {
                    mdbc.close(rs);
                }
            }

            // Columns 1 to 3 give brand, type and model; the slot name comes from rcDesc. Each is
            // prepended as a length byte plus one byte per character, in reverse order, so the
            // final order is name, brand, type, model.
            String Brand = rcTable.getValueAt(selectedRow, 1).toString();    //строка с Brand
            String Type = rcTable.getValueAt(selectedRow, 2).toString();           //строка с Type
            String Model = rcTable.getValueAt(selectedRow, 3).toString();          //строка с Model
            String Switch = rcDesc[nPult].name;

            String hStr = "";
            // The length and each character become two uppercase hex digits, formed by prefixing
            // 00 and keeping the last two digits. "LG" gives 02 4C 47, and & 0xff keeps only a
            // character's low byte.
            String helpStr = Integer.toString(Model.length(), 16).toUpperCase();
            helpStr = "00" + helpStr;
            helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
            hStr += helpStr;
            for (int i = 0; i < Model.length(); i++) {
                helpStr = Integer.toString(Model.charAt(i) & 0xff, 16).toUpperCase();
                helpStr = "00" + helpStr;
                helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
                hStr += helpStr;
            }
            strKey = hStr + strKey;

            hStr = "";
            helpStr = Integer.toString(Type.length(), 16).toUpperCase();
            helpStr = "00" + helpStr;
            helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
            hStr += helpStr;
            for (int i = 0; i < Type.length(); i++) {
                helpStr = Integer.toString(Type.charAt(i) & 0xff, 16).toUpperCase();
                helpStr = "00" + helpStr;
                helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
                hStr += helpStr;
            }
            strKey = hStr + strKey;

            hStr = "";
            helpStr = Integer.toString(Brand.length(), 16).toUpperCase();
            helpStr = "00" + helpStr;
            helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
            hStr += helpStr;
            for (int i = 0; i < Brand.length(); i++) {
                helpStr = Integer.toString(Brand.charAt(i) & 0xff, 16).toUpperCase();
                helpStr = "00" + helpStr;
                helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
                hStr += helpStr;
            }
            strKey = hStr + strKey;

            hStr = "";
            helpStr = Integer.toString(Switch.length(), 16).toUpperCase();
            helpStr = "00" + helpStr;
            helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
            hStr += helpStr;
            for (int i = 0; i < Switch.length(); i++) {
                helpStr = Integer.toString(Switch.charAt(i) & 0xff, 16).toUpperCase();
                helpStr = "00" + helpStr;
                helpStr = helpStr.substring(helpStr.length() - 2, helpStr.length());
                hStr += helpStr;
            }
            strKey = hStr + strKey;
            // The strings size counts all characters plus the four length bytes. Example: name 4,
            // brand 2, type 2 and model 6 give 18, written as 1 and 2.
            size = Switch.length() + Brand.length() + Type.length() + Model.length() + 4;
            str = encryption.int_to_hex(size / 16) + encryption.int_to_hex(size % 16);
            strKey = str + strKey;

            // Prepended in reverse, these leave the header as 01 01, numProt, dev1 / 8, dev2 / 8
            // and strings size. That puts the name at byte 6, where run() reads it back.
            size = dev2 / 8;
            str = encryption.int_to_hex(size / 16) + encryption.int_to_hex(size % 16);
            strKey = str + strKey;

            size = dev1 / 8;
            str = encryption.int_to_hex(size / 16) + encryption.int_to_hex(size % 16);
            strKey = str + strKey;

            size = numProt;
            str = encryption.int_to_hex(size / 16) + encryption.int_to_hex(size % 16);
            strKey = str + strKey;

            str = "0101";
            strKey = str + strKey;

            return strKey;
        } else {
            return "FALSE";
        }
    }

    /**
     * Fills keysArray and protocolsArray for slot nrc of the second device kind. Returns 0 on
     * success, 1 for more than two protocols, 2 when the model has no keys, 3 on a database error
     * and 4 when rcId is not in rcmodels; the caller only tests for 0.
     */
    private int getRCStrings(String rcId, String link, int nrc, byte[] protocolsArray, byte[] keysArray) {
        String IC;
        String prot1 = "";
        String prot2 = "";
        String brand, type, model;
        String PCB, str;
        Encryption encryption = new Encryption();
        ResultSet rs = null;
        // Starts at 56 and grows to the length of the longest ID text. Any ID longer than 56
        // characters forces the bitmap layout below.
        int maxKeyLength = 56;
        try {
            rs = query("Select Brand,Type,Model from rcmodels where Rcid  =?", rcId);
            if (rs.next()) {
                brand = rs.getString("Brand").replaceAll("\0", "");
                type = rs.getString("Type").replaceAll("\0", "");
                model = rs.getString("Model").replaceAll("\0", "");
                // Header bytes: 1, then the two-digit year, month, day, hour and minute of the
                // current time, then brand, type and model from byte 6 as length-prefixed strings.
                // run() reads this layout back for this kind.
                keysArray[0] = 0x01;
                Date currentDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yy");
                String dateString = sdf.format(currentDate);
                keysArray[1] = (byte) Integer.parseInt(dateString);
                sdf = new SimpleDateFormat("MM");
                dateString = sdf.format(currentDate);
                keysArray[2] = (byte) Integer.parseInt(dateString);
                sdf = new SimpleDateFormat("dd");
                dateString = sdf.format(currentDate);
                keysArray[3] = (byte) Integer.parseInt(dateString);
                sdf = new SimpleDateFormat("HH");
                dateString = sdf.format(currentDate);
                keysArray[4] = (byte) Integer.parseInt(dateString);
                sdf = new SimpleDateFormat("mm");
                dateString = sdf.format(currentDate);
                keysArray[5] = (byte) Integer.parseInt(dateString);
                int pos = 6, maxi;
                {
                    // These limits keep the strings inside bytes 6 to 31, with the brand at most
                    // 23 characters and the type and model getting what remains. Example: brand
                    // ACME leaves pos 11, so the type may take 19; type TV then leaves pos 14 and
                    // the model may take 17. A 23-character brand leaves no room for type or
                    // model.
                    if (brand.length() < 29 - pos) {
                        maxi = brand.length();
                    } else {
                        maxi = 29 - pos;
                    }
                    keysArray[pos] = (byte) maxi;
                    for (int i = 0; i < maxi; i++) {
                        keysArray[pos + 1 + i] = (byte) brand.charAt(i);
                    }
                    pos += 1 + maxi;
                    if (type.length() < 30 - pos) {
                        maxi = type.length();
                    } else {
                        maxi = 30 - pos;
                    }
                    keysArray[pos] = (byte) maxi;
                    for (int i = 0; i < maxi; i++) {
                        keysArray[pos + 1 + i] = (byte) type.charAt(i);
                    }
                    pos += 1 + maxi;
                    if (model.length() < 31 - pos) {
                        maxi = model.length();
                    } else {
                        maxi = 31 - pos;
                    }
                    keysArray[pos] = (byte) maxi;
                    for (int i = 0; i < maxi; i++) {
                        keysArray[pos + 1 + i] = (byte) model.charAt(i);
                    }
                }
            } else {
                return 4;
            }
        } catch (SQLException ex) {
            System.out.println("ERROR");
            return 3;
        } finally {
            mdbc.close(rs);
        }

        // Link redirects only the key lookups; brand, type and model above came from rcId itself.
        if (link.length() > 0) {
            rcId = link;
        }

        try {
            // Distinct three-character ID prefixes name the protocols, and a third one ends the
            // method with 1 at once.
            rs = query("Select ID,PCB from rckeys where  Rcid  =?", rcId);
            while (rs.next()) {
                if (rs.getString("ID").length() > maxKeyLength) {
                    maxKeyLength = rs.getString("ID").length();
                }
                str = rs.getString("ID").substring(0, 3);
                if (prot1.equals("")) {
                    prot1 = str;
                }
                if (prot2.equals("")) {
                    if (!str.equals(prot1)) {
                        prot2 = str;
                    }
                }
                if (str.equals(prot1)) {
                    continue;
                }
                if (str.equals(prot2)) {
                    continue;
                }
                return 1;
            }
        } catch (SQLException ex) {
            return 3;
        } finally {
            mdbc.close(rs);
        }
        // There are no key rows at all.
        if (prot1.equals("") && prot2.equals("")) {
            return 2;
        }
        // With one protocol, prot2 repeats prot1, so both protocol halves below get the same IC.
        if (prot2.equals("")) {
            prot2 = prot1;
        }

        // Uses the bitmap layout when there is one protocol or any ID is long; otherwise uses the
        // fixed layout, which keeps 56 bits per key.
        if (prot1.equals(prot2) || (maxKeyLength > 56)) {
            int pos;
            int[][] keys = new int[128][128];
            int[] max1 = new int[128], max2 = new int[128];

            int nkeys1 = 0;
            int nkeys2 = 0;
            try {
                // Index 3 of each slot row starts at 2 to mark the slot unused. A used slot's tag,
                // 1111 or 1110, sets it to 1 or 0, which later tells protocol 1 from protocol 2.
                for (int i = 0; i < 128; i++) {
                    keys[i][3] = 2;
                }
                rs = query("Select ID,PCB from rckeys where  Rcid  =?", rcId);
                while (rs.next()) {
                    PCB = rs.getString("PCB");
                    str = rs.getString("ID").substring(4);
                    if (rs.getString("ID").substring(0, 3).equals(prot1)) {
                        str = "1111" + encryption.do_decodering(str);
                        nkeys1++;
                    } else {
                        str = "1110" + encryption.do_decodering(str);
                        nkeys2++;
                    }

                    // Slot row: a PCB starting with 0 uses the key number directly, and any other
                    // first character adds 64, so key 12 of the second bank is row 76.
                    if (PCB.substring(0, 1).equals("0")) {
                        pos = Integer.parseInt(PCB.substring(2), 10);
                    } else {
                        pos = 64 + Integer.parseInt(PCB.substring(2), 10);
                    }
                    // Stores the tag and the decoded bits one digit per column; columns beyond the
                    // string stay 0.
                    for (int i = 0; i < str.length(); i++) {
                        keys[pos][i] = Integer.parseInt(str.substring(i, i + 1));
                    }
                }
                // For each bit column, max1 counts protocol 1 slots with a 1 there and max2 counts
                // protocol 2 slots. Comparing these with nkeys1 and nkeys2 shows whether a column
                // is all 0, all 1 or mixed.
                for (int i = 0; i < 128; i++) {
                    for (int i1 = 0; i1 < 128; i1++) {
                        if (keys[i][3] == 1) {
                            max1[i1] += keys[i][i1];
                        } else if (keys[i][3] == 0) {
                            max2[i1] += keys[i][i1];
                        }
                    }
                }
                // Mask and constant for protocol 1: a mixed column gives mask 1 and constant 0, an
                // all-1 column gives mask 0 and constant 1, and an all-0 column gives 0 for both.
                // Columns 0 to 3 are fixed as 1111 and 0000, and the 128 + 128 bits fill the 32
                // bytes at 0x40.
                String s1 = "1111";
                String s2 = "0000";
                for (int i = 4; i < 128; i++) {
                    if (max1[i] == 0) {
                        s1 += "0";
                        s2 += "0";
                    } else if (max1[i] == nkeys1) {
                        s1 += "0";
                        s2 += "1";
                    } else {
                        s1 += "1";
                        s2 += "0";
                    }
                }
                s1 += s2;
                for (int i = 0; i < 32; i++) {
                    keysArray[0x40 + i] = (byte) Integer.parseInt(s1.substring(i * 8, i * 8 + 8), 2);
                }
                // Same for protocol 2, at 0x60.
                s1 = "1111";
                s2 = "0000";
                for (int i = 4; i < 128; i++) {
                    if (max2[i] == 0) {
                        s1 += "0";
                        s2 += "0";
                    } else if (max2[i] == nkeys2) {
                        s1 += "0";
                        s2 += "1";
                    } else {
                        s1 += "1";
                        s2 += "0";
                    }
                }
                s1 += s2;
                for (int i = 0; i < 32; i++) {
                    keysArray[0x60 + i] = (byte) Integer.parseInt(s1.substring(i * 8, i * 8 + 8), 2);
                }
                // With a single protocol every key is tagged 1111, so max2 and nkeys2 are all
                // zero. Copying makes both areas hold protocol 1's pair.
                if (prot1.equals(prot2)) {
                    for (int i = 0; i < 32; i++) {
                        keysArray[0x60 + i] = keysArray[0x40 + i];
                    }
                }

                // Each of the 128 slots gets 7 bytes from 0x80: its tag plus only the mixed
                // columns of its protocol, or 0000 when unused. Slot 127 ends at byte 0x80 + 127 *
                // 7 + 6 = 1023, the last byte of keysArray.
                for (int i = 0; i < 128; i++) {
                    if (keys[i][3] == 1) {
                        s1 = "1111";
                        for (int i1 = 4; i1 < 128; i1++) {
                            if ((max1[i1] != 0) && (max1[i1] != nkeys1)) {
                                s1 += Integer.toString(keys[i][i1]);
                            }
                        }
                    } else if (keys[i][3] == 0) {
                        s1 = "1110";
                        for (int i1 = 4; i1 < 128; i1++) {
                            if ((max2[i1] != 0) && (max2[i1] != nkeys2)) {
                                s1 += Integer.toString(keys[i][i1]);
                            }
                        }
                    } else {
                        s1 = "0000";
                    }
                    // The 128 appended zeros make the first 56 bits always available to cut, even
                    // for 0000; bits past 56 are dropped.
                    s1 += "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
                    for (int i1 = 0; i1 < 7; i1++) {
                        keysArray[0x80 + i * 7 + i1] = (byte) (Integer.parseInt(s1.substring(i1 * 8, i1 * 8 + 8), 2));
                    }
                }
            } catch (SQLException ex) {
                return 3;
            } finally {
                mdbc.close(rs);
            }
        } else {
            int pos;
            try {
                // Fixed layout for two distinct protocols with IDs of at most 56 characters. The
                // first 7 bytes of both mask areas are set to 0xFF instead of being computed.
                for (int i = 0; i < 7; i++) {
                    keysArray[0x40 + i] = (byte) 0xFF;
                    keysArray[0x60 + i] = (byte) 0xFF;

                }
                rs = query("Select ID,PCB from rckeys where  Rcid  =?", rcId);
                while (rs.next()) {
                    PCB = rs.getString("PCB");
                    // Only ID characters 4 to 18 are decoded. With the 4-bit tag, the result must
                    // give at least 56 bit characters for the 7 bytes cut below.
                    str = rs.getString("ID").substring(4, 19);
                    // Bank 0 keys go to 0x80 + n * 7 and the others to 0x240 + n * 7. Since 0x240
                    // equals 0x80 + 64 * 7, the banks line up with rows 0 to 63 and 64 to 127 of
                    // the bitmap layout.
                    if (PCB.substring(0, 1).equals("0")) {
                        pos = 0x80 + Integer.parseInt(PCB.substring(2), 10) * 7;
                    } else {
                        pos = 0x240 + Integer.parseInt(PCB.substring(2), 10) * 7;
                    }
                    if (rs.getString("ID").substring(0, 3).equals(prot1)) {
                        str = "1111" + encryption.do_decodering(str);
                    } else {
                        str = "1110" + encryption.do_decodering(str);
                    }

                    for (int i = 0; i < 7; i++) {
                        keysArray[pos + i] = (byte) Integer.parseInt(str.substring(i * 8, i * 8 + 8), 2);
                    }
                }
            } catch (SQLException ex) {
                return 3;
            } finally {
                mdbc.close(rs);
            }
        }
        try {
            // Protocol data is 0x200 bytes per protocol, parsed from the IC hex text, with prot1
            // in the first half and prot2 in the second. Rows are matched on config byte 7 and on
            // 2 * nrc and 2 * nrc + 1, which are 6 and 7 for slot 3. A missing row leaves its half
            // zero, and the method still returns 0.
            rs = query("SELECT IC FROM usbprotocols WHERE(DevID=?)AND(Prot=?)AND(Nrc=?)", String.valueOf(rcConfig[7]), prot1, String.valueOf(2 * nrc));
            if (rs.next()) {
                IC = rs.getString("IC");
                for (int i = 0; i < 0x200; i++) {
                    protocolsArray[i] = (byte) Integer.parseInt(IC.substring(i * 2, i * 2 + 2), 16);
                }
            }
            // Closes the first result set before rs is reused; finally closes the second.
            mdbc.close(rs);

            rs = query("SELECT IC FROM usbprotocols WHERE(DevID=?)AND(Prot=?)AND(Nrc=?)", String.valueOf(rcConfig[7]), prot2, String.valueOf(2 * nrc + 1));
            if (rs.next()) {
                IC = rs.getString("IC");
                for (int i = 0; i < 0x200; i++) {
                    protocolsArray[i + 0x200] = (byte) Integer.parseInt(IC.substring(i * 2, i * 2 + 2), 16);
                }
            }

        } catch (SQLException ex) {
            return 3;
        } finally {
            mdbc.close(rs);
        }
        return 0;
    }

    /**
     * Runs on the event thread after initComponents and fills its languagePanel, the tab 0 icon
     * and buttonGroup1. Each icon load is wrapped so a missing image is skipped.
     */
    private void initComponents2() {
        try {
            new ImageIcon(getClass().getResource("/resources/flags/ar.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/cn.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/de.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/en.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/es.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/fr.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/hu.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/it.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/jp.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/pl.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/ru.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/tr.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/ua.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/gr.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/rs.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/pt.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/sz.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/dk.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/se.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/fi.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/ch.png"));
        } catch (Exception e) {
        }
        try {
            new ImageIcon(getClass().getResource("/resources/flags/ro.png"));
        } catch (Exception e) {
        }

        try {
            jTabbedPane1.setIconAt(0, new ImageIcon(getClass().getResource("/resources/flags/en.png")));
        } catch (Exception e) {
        }

        ResultSet rs = null;
        try {
            // Creates one button per languages row, in len_id order. A SQLException ends the loop
            // and keeps the buttons made so far.
            rs = stmt.executeQuery("select len_id,len_name from languages order by len_id");
            String len_id, len_name;
            int i = 0;
            while (rs.next()) {
                len_id = rs.getString("len_id");
                len_name = rs.getString("len_name");
                languageButton[i] = new JButton(len_id);
                if (len_id.equals("cn") || len_id.equals("jp")) {
                    languageButton[i].setFont(new Font("Big5", Font.PLAIN, 12));
                } else {
                    languageButton[i].setFont(new Font("Courier New", Font.PLAIN, 14));
                }

                try {
                    languageButton[i].setIcon(new ImageIcon(getClass().getResource("/resources/flags/" + rs.getString("len_id") + ".png")));
                } catch (Exception e) {
                }

                // The name carries len_id for actionPerformed and fillTranslations, while the text
                // shows len_name.
                languageButton[i].setName(len_id);
                languageButton[i].setText(len_name);
                languageButton[i].setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
                languageButton[i].setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
                // Ten buttons per column: button i sits at x 5 + 165 * (i / 10) and y 33 + 30 * (i
                // % 10), so button 12 is at 170, 93.
                languagePanel.add(languageButton[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(5 + 165 * (i / 10), 33 + 30 * (i % 10), 155, 23));
                languageButton[i].addActionListener(this);
                i++;
            }
        } catch (SQLException ex) {
        } finally {
            mdbc.close(rs);
        }
        // All 16 slot buttons exist from the start, but step4 is what adds them to the slot panel.
        for (int i = 0; i < 16; i++) {
            dev_RadioButton[i] = new JRadioButton();
            dev_RadioButton[i].setFont(new Font("Courier New", 0, 14));
            dev_RadioButton[i].addActionListener(this);
            buttonGroup1.add(dev_RadioButton[i]);
        }
    }

    /**
     * Builds seven tabs with AbsoluteLayout: tab 0 for languages, then Step 1 device, Step 2
     * search, Step 3 results, Step 4 slot, Step 5 confirmation and Step 6 result. The step methods
     * address tabs by these indexes, so adding or reordering tabs would send them to the wrong
     * panels.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        languagePanel = new javax.swing.JPanel();
        copyrightLabel1 = new javax.swing.JLabel();
        connectedPanel = new javax.swing.JPanel();
        connectedLabel = new javax.swing.JLabel();
        connectedHelpLabel = new javax.swing.JLabel();
        connectedLastButton = new javax.swing.JButton();
        connectedNextButton = new javax.swing.JButton();
        searchPanel = new javax.swing.JPanel();
        brandLabel = new javax.swing.JLabel();
        brandField = new javax.swing.JTextField();
        modelLabel = new javax.swing.JLabel();
        modelField = new javax.swing.JTextField();
        searchHelpLabel = new javax.swing.JLabel();
        searchLastButton = new javax.swing.JButton();
        searchNextButton = new javax.swing.JButton();
        resultsPanel = new javax.swing.JPanel();
        resultsHelpLabel = new javax.swing.JLabel();
        resultsLastButton = new javax.swing.JButton();
        resultsNextButton = new javax.swing.JButton();
        tablePane = new javax.swing.JScrollPane();
        rcTable = new javax.swing.JTable();
        selectPlacePanel = new javax.swing.JPanel();
        selectPlaceHelpLabel = new javax.swing.JLabel();
        selectPlaceLastButton = new javax.swing.JButton();
        selectPlaceNextButton = new javax.swing.JButton();
        programPanel = new javax.swing.JPanel();
        programHelpLabel = new javax.swing.JLabel();
        programLastButton = new javax.swing.JButton();
        programNextButton = new javax.swing.JButton();
        programOkPanel = new javax.swing.JPanel();
        printButton = new javax.swing.JButton();
        continueButton = new javax.swing.JButton();
        continueHelpLabel = new javax.swing.JLabel();

        setStub(null);
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTabbedPane1.setMinimumSize(new java.awt.Dimension(500, 423));
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(500, 400));

        languagePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        copyrightLabel1.setFont(new java.awt.Font("Courier New", 2, 14)); // NOI18N
        copyrightLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        copyrightLabel1.setText("v"+version+"-"+date+"  "+author);
        languagePanel.add(copyrightLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 345, 485, 20));

        // Tab 0 has no title; initComponents2 gives it a flag icon.
        jTabbedPane1.addTab("", languagePanel);

        connectedPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        connectedLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        connectedLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        connectedLabel.setText("Connected or Dissconnected");
        connectedPanel.add(connectedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 100, 485, 20));
        connectedLabel.getAccessibleContext().setAccessibleName("");

        connectedHelpLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        connectedHelpLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        connectedHelpLabel.setText("connected help \\n 1 \\n 2");
        connectedHelpLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        connectedHelpLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        connectedHelpLabel.setUI(new MultiLineLabelUI());
        connectedPanel.add(connectedHelpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 125, 485, 80));
        connectedHelpLabel.getAccessibleContext().setAccessibleName("");

        connectedLastButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        connectedLastButton.setText("Last");
        connectedLastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectedLastButtonActionPerformed(evt);
            }
        });
        connectedPanel.add(connectedLastButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 345, 125, 20));

        connectedNextButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        connectedNextButton.setText("Next");
        connectedNextButton.setName("Next"); // NOI18N
        connectedNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectedNextButtonActionPerformed(evt);
            }
        });
        connectedPanel.add(connectedNextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 345, 125, 20));

        jTabbedPane1.addTab("Step 1", connectedPanel);

        searchPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        brandLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        brandLabel.setText("Brand");
        searchPanel.add(brandLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 155, 80, 20));

        brandField.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        searchPanel.add(brandField, new org.netbeans.lib.awtextra.AbsoluteConstraints(215, 155, 150, 20));

        modelLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        modelLabel.setText("Model");
        searchPanel.add(modelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 180, 80, 20));

        modelField.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        modelField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                modelFieldKeyReleased(evt);
            }
        });
        searchPanel.add(modelField, new org.netbeans.lib.awtextra.AbsoluteConstraints(215, 180, 150, 20));

        searchHelpLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        searchHelpLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        searchHelpLabel.setText("search help");
        searchHelpLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        searchHelpLabel.setUI(new MultiLineLabelUI());
        searchPanel.add(searchHelpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 100, 485, 50));

        searchLastButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        searchLastButton.setText("Last");
        searchLastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchLastButtonActionPerformed(evt);
            }
        });
        searchPanel.add(searchLastButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 345, 125, 20));

        searchNextButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        searchNextButton.setText("Next");
        searchNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchNextButtonActionPerformed(evt);
            }
        });
        searchPanel.add(searchNextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 345, 125, 20));

        jTabbedPane1.addTab("Step 2", searchPanel);

        resultsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        resultsHelpLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        resultsHelpLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        resultsHelpLabel.setText("results help");
        resultsHelpLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        resultsHelpLabel.setUI(new MultiLineLabelUI());
        resultsPanel.add(resultsHelpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 485, 45));
        resultsHelpLabel.getAccessibleContext().setAccessibleName("");

        resultsLastButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        resultsLastButton.setText("Last");
        resultsLastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultsLastButtonActionPerformed(evt);
            }
        });
        resultsPanel.add(resultsLastButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 345, 125, 20));

        resultsNextButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        resultsNextButton.setText("Next");
        resultsNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultsNextButtonActionPerformed(evt);
            }
        });
        resultsPanel.add(resultsNextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 345, 125, 20));

        rcTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        rcTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                rcTableMousePressed(evt);
            }
        });
        tablePane.setViewportView(rcTable);

        resultsPanel.add(tablePane, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 55, 485, 280));

        jTabbedPane1.addTab("Step 3", resultsPanel);

        selectPlacePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        selectPlaceHelpLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        selectPlaceHelpLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        selectPlaceHelpLabel.setText("select place help");
        selectPlaceHelpLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        selectPlaceHelpLabel.setUI(new MultiLineLabelUI());
        selectPlacePanel.add(selectPlaceHelpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 485, 45));

        selectPlaceLastButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        selectPlaceLastButton.setText("Last");
        selectPlaceLastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectPlaceLastButtonActionPerformed(evt);
            }
        });
        selectPlacePanel.add(selectPlaceLastButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 345, 125, 20));

        selectPlaceNextButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        selectPlaceNextButton.setText("Next");
        selectPlaceNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectPlaceNextButtonActionPerformed(evt);
            }
        });
        selectPlacePanel.add(selectPlaceNextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 345, 125, 20));

        jTabbedPane1.addTab("Step 4", selectPlacePanel);

        programPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        programHelpLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        programHelpLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        programHelpLabel.setText("program help");
        programHelpLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        programHelpLabel.setUI(new MultiLineLabelUI());
        programPanel.add(programHelpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 100, 485, 80));

        programLastButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        programLastButton.setText("Last");
        programLastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                programLastButtonActionPerformed(evt);
            }
        });
        programPanel.add(programLastButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 345, 125, 20));

        programNextButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        programNextButton.setText("Next");
        programNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                programNextButtonActionPerformed(evt);
            }
        });
        programPanel.add(programNextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 345, 125, 20));

        jTabbedPane1.addTab("Step 5", programPanel);

        programOkPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        printButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        printButton.setText("Print");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });
        programOkPanel.add(printButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 345, 125, 20));

        continueButton.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        continueButton.setText("Continue");
        continueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                continueButtonActionPerformed(evt);
            }
        });
        programOkPanel.add(continueButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 345, 125, 20));

        continueHelpLabel.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
        continueHelpLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        continueHelpLabel.setText("continue help");
        continueHelpLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        continueHelpLabel.setUI(new MultiLineLabelUI());
        programOkPanel.add(continueHelpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 100, 485, 80));

        jTabbedPane1.addTab("Step 6", programOkPanel);

        // The tabbed pane covers the 500 by 400 area that init resizes the applet to.
        add(jTabbedPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 500, 400));
        jTabbedPane1.getAccessibleContext().setAccessibleName("");
    }

    /**
     * Each Last and Next handler only calls the step method for the neighbouring tab; the step
     * method does all the enabling and text updates.
     */
    private void connectedLastButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_connectedLastButtonActionPerformed
        stepLanguage();
    }//GEN-LAST:event_connectedLastButtonActionPerformed

    private void connectedNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_connectedNextButtonActionPerformed
        stepSearch();
    }//GEN-LAST:event_connectedNextButtonActionPerformed

    private void searchLastButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchLastButtonActionPerformed
        stepConnected();
    }//GEN-LAST:event_searchLastButtonActionPerformed

    private void searchNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchNextButtonActionPerformed
        stepResults(true);
    }//GEN-LAST:event_searchNextButtonActionPerformed

    private void resultsLastButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resultsLastButtonActionPerformed
        stepSearch();
    }//GEN-LAST:event_resultsLastButtonActionPerformed

    private void resultsNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resultsNextButtonActionPerformed
        step4();
    }//GEN-LAST:event_resultsNextButtonActionPerformed

    private void selectPlaceLastButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectPlaceLastButtonActionPerformed
        // Going back from the slot tab keeps the results table and the selected row.
        stepResults(false);
    }//GEN-LAST:event_selectPlaceLastButtonActionPerformed

    private void selectPlaceNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectPlaceNextButtonActionPerformed
        step5();
    }//GEN-LAST:event_selectPlaceNextButtonActionPerformed

    private void rcTableMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rcTableMousePressed
        // Only a left-button press updates Next, which is enabled when a row ends up selected.
        if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1) {
            int selectedRow = rcTable.getSelectedRow();
            if (selectedRow < 0) {
                resultsNextButton.setEnabled(false);
            } else {
                resultsNextButton.setEnabled(true);
            }
        }
    }//GEN-LAST:event_rcTableMousePressed

    private void programLastButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_programLastButtonActionPerformed
        step4();
    }//GEN-LAST:event_programLastButtonActionPerformed

    private void programNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_programNextButtonActionPerformed
        // Starts programming by way of step6, which sets the flag the device thread waits for.
        step6();
    }//GEN-LAST:event_programNextButtonActionPerformed

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
    }//GEN-LAST:event_printButtonActionPerformed

    private void continueButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_continueButtonActionPerformed
        // Returns to the search so another model or slot can be written. The device thread sets
        // programming back to 0 on its next re-read.
        stepSearch();
    }//GEN-LAST:event_continueButtonActionPerformed

    private void modelFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_modelFieldKeyReleased
        // Runs on each key release, so Next follows the current length of the model text.
        if (modelField.getText().length() >= 2) {
            searchNextButton.setEnabled(true);
        } else {
            searchNextButton.setEnabled(false);
        }

    }//GEN-LAST:event_modelFieldKeyReleased
}
