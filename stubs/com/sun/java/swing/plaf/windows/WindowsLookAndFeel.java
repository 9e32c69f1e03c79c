package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the Windows look and feel, which init() sets and which only Windows has:
 * Metal's look and feel under its name.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {
}
