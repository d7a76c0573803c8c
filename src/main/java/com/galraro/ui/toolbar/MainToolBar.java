package com.galraro.ui.toolbar;

import com.galraro.app.UQResources;

import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Tool bar of the main frame, read from the resources like the menu bar: the key "toolbar" lists
 * the elements ("-" is a separator); each button shows the element's image, or else its label,
 * with the label as tool tip. A button whose element has no action in the map is disabled.
 */
public class MainToolBar extends JToolBar
{

  public MainToolBar(Map actions)
  {
    super();
    setFloatable(false);

    UQResources res = UQResources.getInstance();
    String[] elements = res.getStringArray("toolbar", " ");

    for (int i = 0; i < elements.length; i++)
    {
      if (elements[i].equals("-"))
      {
        addSeparator();
      }
      else
      {
        JButton button = new JButton();
        String label = res.getString(elements[i] + ".label");
        ImageIcon icon = res.getIcon(elements[i] + ".image");

        if (icon != null)
        {
          button.setIcon(icon);
        }
        else
        {
          button.setText(label);
        }

        button.setToolTipText(label);
        button.setFocusable(false);

        if (actions.containsKey(elements[i]))
        {
          button.addActionListener((ActionListener) actions.get(elements[i]));
        }
        else
        {
          button.setEnabled(false);
        }

        add(button);
      }
    }
  }

}
