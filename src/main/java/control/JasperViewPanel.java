package control;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/**
 * The viewer of a filled report.
 */
public class JasperViewPanel extends JRViewer {

    public JasperViewPanel(JasperPrint jasperPrint) {
        super(jasperPrint);
    }

    /**
     * Shows the report in a window of its own, titled with the report's name.
     */
    public static void viewReport(JasperPrint jasperPrint) {
        JFrame frame = new JFrame(jasperPrint.getName());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(new JasperViewPanel(jasperPrint));
        frame.setSize(900, 700);
        frame.setVisible(true);
    }
}
