/* Stand-in for the USB driver's libraries AtUsbHidJni.dll and AtUsbHid.dll, which init() copies
   to java.io.tmpdir and loads: the Maven build makes both from this empty file, as loadable
   shared objects. */
