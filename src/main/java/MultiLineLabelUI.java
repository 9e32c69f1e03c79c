/*
 * Replaces BasicLabelUI's painting with a loop over the text split at '\n'. Each line gets its own
 * baseline, which steps down by the font height, and its own x, taken from the horizontal
 * alignment within the width left between the insets.
 */
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Paints a label's text one line per '\n', from the top down, each line placed by the
 * label's horizontal alignment.
 */
public class MultiLineLabelUI extends BasicLabelUI {

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        if (label.getText() == null) {
            return;
        }
        g.setFont(label.getFont());
        g.setColor(label.getForeground());
        FontMetrics metrics = g.getFontMetrics();
        Insets insets = label.getInsets();
        int width = label.getWidth() - insets.left - insets.right;
        // The first baseline sits one ascent below the top inset, so the tops of the glyphs touch
        // the inset.
        int y = insets.top + metrics.getAscent();
        for (String line : label.getText().split("\n")) {
            int x = insets.left;
            if (label.getHorizontalAlignment() == SwingConstants.CENTER) {
                // With an inner width of 200 and a 120-pixel line, x moves 40 past the left inset.
                x += (width - metrics.stringWidth(line)) / 2;
            } else if (label.getHorizontalAlignment() == SwingConstants.RIGHT
                    || label.getHorizontalAlignment() == SwingConstants.TRAILING) {
                // LEFT, LEADING and any other alignment keep x at the left inset.
                x += width - metrics.stringWidth(line);
            }
            g.drawString(line, x, y);
            y += metrics.getHeight();
        }
    }
}
