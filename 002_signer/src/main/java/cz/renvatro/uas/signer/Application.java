/*
 * Runs the signer as a desktop tray app. main builds a tray icon whose pop-up menu shows a version
 * read from a local file and an Exit item, and shows a start-up notice. It then hands control to
 * Spring Boot, which scans this package, enables scheduled and asynchronous tasks, and injects the
 * Properties bean that init reads once. The tray is built before the Spring context exists, so a
 * tray failure stops start-up before any bean is created.
 */
package cz.renvatro.uas.signer;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.io.ClassPathResource;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@ComponentScan(basePackages = { "cz.renvatro.uas.signer" })
@EnableAsync
public class Application {

    /**
     * Properties for controlling behavior of the app.
     */
    @Autowired
    private Properties properties;

    /**
     * Show the tray icon and run Spring-boot.
     */
    public static void main(String[] args) throws IOException, AWTException {

        // The icon comes from the classpath. If the resource is missing, getInputStream throws an
        // IOException, which main declares, so start-up halts here.
        TrayIcon trayIcon = new TrayIcon(ImageIO.read(new ClassPathResource("tray.png").getInputStream()));

        // Scales the image to whatever slot size the platform's tray uses, so the image's own
        // dimensions need not match.
        trayIcon.setImageAutoSize(true);
        trayIcon.setToolTip("iQSigner app");
        // Create a pop-up menu components

        PopupMenu popupMenu = new PopupMenu();

        MenuItem versionMenuItem = new MenuItem();
        // The path is relative to the working directory, so launching from another folder gives
        // the unknown label. The file's whole content, decoded with the platform default charset
        // and including any trailing newline, becomes the label.
        if(Files.exists(Paths.get("./version.ini"))) {
            versionMenuItem.setLabel("Version " + new String(Files.readAllBytes(Paths.get("./version.ini"))));
        } else {
            versionMenuItem.setLabel("Version unknown");
        }
        popupMenu.add(versionMenuItem);
        popupMenu.addSeparator();

        MenuItem exitItem = new MenuItem();
        exitItem.setLabel("Exit");
        // System.exit ends the whole JVM, including the Spring context started below, not just the
        // tray.
        exitItem.addActionListener((actionEvent) -> System.exit(0));
        popupMenu.add(exitItem);

        trayIcon.setPopupMenu(popupMenu);
        //Add tray icon
        SystemTray.getSystemTray().add(trayIcon);
        // The notice appears before Spring has finished starting, so it reports that the tray is
        // up, not that the services are ready.
        trayIcon.displayMessage("iQSigner app up and running.", null, TrayIcon.MessageType.INFO);

        // Returns once the context has started. init runs inside this call, after properties has
        // been injected.
        SpringApplication.run(Application.class, args);
    }

    // Runs once, after injection, so properties is already set when it is read.
    @PostConstruct
    public void init() {
        if(properties.isTrustAll()) {
            // Create a trust manager that does not validate certificate chains
            TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
            }
            };

            // Install the all-trusting trust manager
            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("SSL");
                sc.init(null, trustAllCerts, new java.security.SecureRandom());
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            assert sc != null;
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            // Create all-trusting host name verifier
            HostnameVerifier allHostsValid = (hostname, session) -> true;
            // Install the all-trusting host verifier
            HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
        }
    }


}
