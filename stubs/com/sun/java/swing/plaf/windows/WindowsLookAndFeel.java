/*
 * Stand-in for the Windows look and feel of the Java platform, which Java on Linux does not have.
 * The code only tests whether the installed look and feel is this type, so a plain subclass of the
 * cross-platform look and feel is enough; it is never installed here.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Unlike the platform class, this keeps the Metal name and ID and reports itself supported on
 * every system.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel
{
}
