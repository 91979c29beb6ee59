package form;

import common.LoginInfo;
import common.Variables;

import entity.User;

import form.master.AccountMaster;
import form.master.SubsidiaryMaster;
import form.report.StatementOfAccount;
import form.transaction.MultipleEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The start of the program and its main window: a desktop that holds the forms, opened from a
 * menu whose items the logged-in user's rights enable.
 */
public class MainForm extends JFrame {

    private final JDesktopPane desktopPane = new JDesktopPane();

    public MainForm() {
        setTitle(LoginInfo.getCompany() + " - " + LoginInfo.getUser().getUserCode());
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setContentPane(desktopPane);

        JMenu masterMenu = new JMenu("Master");
        masterMenu.add(menuItem("Subsidiary Master", "SubsidiaryMaster", SubsidiaryMaster::new));
        masterMenu.add(menuItem("Account Master", "AccountMaster", AccountMaster::new));
        JMenu transactionMenu = new JMenu("Transaction");
        transactionMenu.add(menuItem("Multiple Entry", "MultipleEntry", MultipleEntry::new));
        JMenu reportMenu = new JMenu("Report");
        reportMenu.add(menuItem("Statement of Account", "StatementOfAccount", StatementOfAccount::new));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(masterMenu);
        menuBar.add(transactionMenu);
        menuBar.add(reportMenu);
        setJMenuBar(menuBar);
        setSize(getToolkit().getScreenSize());
    }

    /**
     * An item that opens a new form on the desktop, enabled only when the user has the right.
     */
    private JMenuItem menuItem(String text, String accessCode, Supplier<JInternalFrame> form) {
        JMenuItem item = new JMenuItem(text);
        item.setEnabled(LoginInfo.hasRights(accessCode));
        item.addActionListener(evt -> {
            JInternalFrame frame = form.get();
            frame.setTitle(text);
            frame.setClosable(true);
            desktopPane.add(frame);
            frame.setVisible(true);
        });
        return item;
    }

    /**
     * Reads settings.properties from the class path, then from the working folder, then -D
     * overrides; connects, logs in the settings' company and user, and shows the main window.
     */
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = ClassLoader.getSystemResourceAsStream("settings.properties")) {
            settings.load(in);
        }
        if (new File("settings.properties").exists()) {
            try (InputStream in = new FileInputStream("settings.properties")) {
                settings.load(in);
            }
        }
        for (String name : settings.stringPropertyNames()) {
            settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
        }
        Variables.connect(settings);
        LoginInfo.setCompany(settings.getProperty("company"));
        LoginInfo.setUser(Variables.getEntityManager().find(User.class, settings.getProperty("user")));
        SwingUtilities.invokeLater(() -> new MainForm().setVisible(true));
    }
}
