package com.galraro.ui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Start-up window showing an image in the middle of the screen.
 * <br>Run on its own thread, it stays up until setDone(true) is called, then closes.
 */
public class SplashScreen implements Runnable
{

  /** Pause between two checks of the done flag, in milliseconds. */
  protected static final long WAIT_STEP = 100;

  /** Image to show. */
  protected Image _image = null;

  /** Set when the application is ready and the window may close. */
  protected volatile boolean _done = false;

  public SplashScreen(Image image)
  {
    _image = image;
  }

  public void setDone(boolean done)
  {
    _done = done;
  }

  /** Shows the window, waits until done, then disposes of it. */
  public void run()
  {
    JWindow window = new JWindow();
    window.getContentPane().add(new JLabel(new ImageIcon(_image)));
    window.pack();

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
    window.setVisible(true);

    try
    {
      while (!_done)
      {
        Thread.sleep(WAIT_STEP);
      }
    }
    catch (InterruptedException ie) {}

    window.dispose();
  }

}
