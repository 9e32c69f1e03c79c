import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for the applet's host (a browser's Java plug-in): puts OnlineRCCreator in a window,
 * hands it the applet parameters given as name=value arguments (dbUrl, resourcesUrl), calls
 * init() then start(), and stop() when the window closes.
 */
public class AppletHost {

    public static void main(String[] args) {
        final Map<String, String> parameters = new HashMap<String, String>();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        final OnlineRCCreator applet = new OnlineRCCreator();
        applet.setStub(new AppletStub() {
            public String getParameter(String name) {
                return parameters.get(name);
            }

            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return null;
            }

            public URL getCodeBase() {
                return null;
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        final JFrame frame = new JFrame("OnlineRCCreator");
        frame.add(applet);
        applet.init();
        applet.start();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                frame.dispose();
            }
        });
        frame.pack();
        frame.setVisible(true);
    }
}
