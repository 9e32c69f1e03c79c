package com.atmel.atusbhidjni;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Stand-in for the driver of the USB remote control, a device this machine lacks: a simulated
 * remote whose memory image is the file named by the system property atusbhid.image. The remote
 * is plugged in while that file exists; writes change the copy in memory only.
 *
 * The image: vid and pid (2 bytes each, high byte first), the config, then the remote's memory.
 * - 04B4:F234, 64-byte reports. 0x100 config bytes, then flash blocks of config[3] bytes.
 *   Commands: 03 01 / 03 00 lamp on / off; 88 replies the config; 06 n replies flash block n;
 *   05 n: the next config[3] bytes written are flash block n.
 * - 04B4:F231, 8-byte reports. 128 config bytes, then the slots one after another, slot n of
 *   config[33+2n] x 64 bytes. Commands: 03 01 / 03 00 lamp on / off; a6 80 replies the config;
 *   a6 n replies the first 64 bytes of slot n; a5 n k: the next k x config[3] bytes written are
 *   slot n's new content.
 */
public class AtUsbHidJni {
    private static final int HEADER = 4;
    private static final int F231 = 0xF231;
    private byte[] image;
    private int vid, pid;
    private int writeAt, toWrite;
    private LinkedList<byte[]> replies = new LinkedList<byte[]>();

    // The simulated remote needs no driver library
    public void loadLibraryUsbHid() {
    }

    public int findHidDevice(int vid, int pid) {
        File file = new File(System.getProperty("atusbhid.image", ""));
        if (!file.isFile()) {
            return 0;
        }
        if (image == null) {
            try {
                image = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return 0;
            }
            this.vid = ((image[0] & 0xff) << 8) | (image[1] & 0xff);
            this.pid = ((image[2] & 0xff) << 8) | (image[3] & 0xff);
        }
        return (this.vid == vid && this.pid == pid) ? 1 : 0;
    }

    public int getOutputReportLength() {
        return pid == F231 ? 8 : 64;
    }

    private int config(int i) {
        return image[HEADER + i] & 0xff;
    }

    private int flashBlock(int n) {
        return HEADER + 0x100 + n * config(3);
    }

    private int slot(int n) {
        int pos = HEADER + 128;
        for (int i = 0; i < n; i++) {
            pos += config(33 + 2 * i) * 64;
        }
        return pos;
    }

    public void writeData(byte[] data) {
        if (toWrite > 0) {
            int length = Math.min(data.length, toWrite);
            System.arraycopy(data, 0, image, writeAt, length);
            writeAt += length;
            toWrite -= length;
            return;
        }
        int command = data[0] & 0xff;
        int n = data[1] & 0xff;
        if (pid == F231 && command == 0xa6) {
            reply(n == 0x80 ? HEADER : slot(n), n == 0x80 ? 128 : 64);
        } else if (pid == F231 && command == 0xa5) {
            writeAt = slot(n);
            toWrite = (data[2] & 0xff) * config(3);
        } else if (pid != F231 && command == 0x88) {
            reply(HEADER, 0x100);
        } else if (pid != F231 && command == 0x06) {
            reply(flashBlock(n), config(3));
        } else if (pid != F231 && command == 0x05) {
            writeAt = flashBlock(n);
            toWrite = config(3);
        }
    }

    // Queues length bytes of the image from pos, one report at a time
    private void reply(int pos, int length) {
        for (int i = 0; i < length; i += getOutputReportLength()) {
            replies.add(Arrays.copyOfRange(image, pos + i, pos + i + getOutputReportLength()));
        }
    }

    public byte[] readData() {
        return replies.isEmpty() ? new byte[0] : replies.removeFirst();
    }

    public void closeDevice() {
        replies.clear();
    }
}
