package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

/**
 * Stand-in for the app's FTP host files.example: a small FTP server on Apache FtpServer, started by
 * the tests (FtpStandIn.start()). The tests' JVM resolves files.example through target/hosts to
 * ${FTP_HOST_ADDRESS:-127.0.0.1}; the server listens there on port 21, with passive data connections
 * on the same address, so separate builds can use separate loopback addresses. It accepts the two
 * logins of the code (DownloaderTask, FileExistsCheckTask) and serves target/ftp-stand-in, made at
 * start from the bundled database (target/assets/databases/masahef.sqlite; again only when that is
 * newer than the folder's .built mark):
 * - 18-Standard/NNN.zip (and the grouped 101-102.zip ... of MushafFtpManager.getZipFileName): a flat
 *   zip of the sura's pages (ZMSHFSRADNLDFILENAME.ZREALFILESRANGE) as %04d.jpg, each the same plain
 *   1456x2060 JPEG (the page size of layout 18) drawn at start;
 * - audio/<ZRECITERS.ZFOLDER_NAME>/NNN.zip holding NNN.mp3 (a few bytes: the tests' MediaPlayer is
 *   Robolectric's shadow);
 * - books/<file>.zip holding <file>.sqlite, table <file>(sura, aya, text), for each downloadable book
 *   of ZTAFSEERINFO and ZTRANSLATIONBOOKS (Z_PK > 1); the text is "<file>: " and the built-in
 *   tafseer or translation of that aya.
 * hold(n) lets n more download requests through and keeps the later ones waiting until release(),
 * so that a test can pause or cancel a download while it runs. stop() takes the server down:
 * connections are refused (the error paths) until the next start().
 * The running server is kept in the system properties, so every Robolectric sandbox sees it.
 */
public final class FtpStandIn {
    private static final String RUNNING = "ftp.stand-in.stop";
    private static final String HOLD = "ftp.stand-in.hold";
    private static final String CONNECTIONS = "ftp.stand-in.connections";
    private static final String[][] LOGINS = {
            {"ftpuser@files.example", "YOUR_FTP_PASSWORD"}, {"ftp-user@files.example", "PASSWORD_PLACEHOLDER"}};

    private FtpStandIn() {
    }

    /** The served folder. */
    public static File root() {
        return new File(System.getProperty("user.dir"), "target/ftp-stand-in");
    }

    /** Starts the server unless it runs already. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        File root = root();
        File database = new File(System.getProperty("user.dir"), "target/assets/databases/masahef.sqlite");
        File built = new File(root, ".built");
        if (built.lastModified() <= database.lastModified()) {
            build(root, database);
            built.createNewFile();
            built.setLastModified(System.currentTimeMillis());
        }
        String address = InetAddress.getByName("files.example").getHostAddress();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address);
        listener.setPort(21);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(address);
        data.setPassiveExternalAddress(address);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        for (String[] login : LOGINS) {
            BaseUser user = new BaseUser();
            user.setName(login[0]);
            user.setPassword(login[1]);
            user.setHomeDirectory(root.getPath());
            user.setAuthorities(Collections.<Authority>singletonList(new ConcurrentLoginPermission(0, 0)));
            users.save(user);
        }
        factory.setUserManager(users);
        factory.setFtplets(new HashMap<String, Ftplet>(Collections.singletonMap("hold", new DefaultFtplet() {
            @Override
            public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
                AtomicInteger passing;
                while ((passing = (AtomicInteger) System.getProperties().get(HOLD)) != null && passing.getAndDecrement() <= 0) {
                    passing.incrementAndGet();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                return super.onDownloadStart(session, request);
            }
        })));
        FtpServer server = factory.createServer();
        server.start();
        System.getProperties().put(CONNECTIONS, (IntSupplier) ((DefaultFtpServer) server).getServerContext().getFtpStatistics()::getCurrentConnectionNumber);
        System.getProperties().put(RUNNING, (Runnable) server::stop);
    }

    /**
     * Lets the next given number of download requests (RETR) through and keeps the later ones
     * waiting until release(), so that a test can act while a download runs.
     */
    public static void hold(int passing) {
        System.getProperties().put(HOLD, new AtomicInteger(passing));
    }

    /** Lets the waiting and later download requests go. */
    public static void release() {
        System.getProperties().remove(HOLD);
    }

    /** The control connections the running server holds open now. */
    public static int connections() {
        return ((IntSupplier) System.getProperties().get(CONNECTIONS)).getAsInt();
    }

    /** Takes the server down (connections are refused); nothing when it is not running. */
    public static synchronized void stop() {
        Runnable stop = (Runnable) System.getProperties().remove(RUNNING);
        if (stop != null) {
            stop.run();
        }
    }

    private static void build(File root, File database) throws Exception {
        try (Connection db = open(database);
             Statement statement = db.createStatement()) {
            byte[] page = page();
            Map<String, List<Integer>> zips = new LinkedHashMap<>();
            ResultSet rows = statement.executeQuery("SELECT m.ZNICKNAME, f.ZSURA, f.ZREALFILESRANGE FROM ZMSHFSRADNLDFILENAME f"
                    + " JOIN ZMASAHEFINFO m ON m.Z_PK = f.ZMOSHAF WHERE m.ZNICKNAME = '18-Standard' ORDER BY f.ZSURA");
            while (rows.next()) {
                int sura = rows.getInt(2);
                String name = rows.getString(1) + "/" + (sura <= 100 ? String.format("%03d", sura) : group(sura)) + ".zip";
                String[] range = rows.getString(3).split("-");
                List<Integer> pages = zips.computeIfAbsent(name, key -> new ArrayList<>());
                for (int p = Integer.parseInt(range[0]); p <= Integer.parseInt(range[range.length - 1]); p++) {
                    pages.add(p);
                }
            }
            for (Map.Entry<String, List<Integer>> zip : zips.entrySet()) {
                Map<String, byte[]> entries = new LinkedHashMap<>();
                for (int p : zip.getValue()) {
                    entries.put(String.format("%04d.jpg", p), page);
                }
                zip(new File(root, zip.getKey()), entries);
            }
            rows = statement.executeQuery("SELECT ZFOLDER_NAME FROM ZRECITERS");
            while (rows.next()) {
                for (int sura = 1; sura <= 114; sura++) {
                    String name = String.format("%03d", sura);
                    zip(new File(root, "audio/" + rows.getString(1) + "/" + name + ".zip"),
                            Collections.singletonMap(name + ".mp3", ("stand-in mp3 " + name).getBytes(StandardCharsets.UTF_8)));
                }
            }
            book(db, database, root, "SELECT ZFILENAME FROM ZTAFSEERINFO WHERE Z_PK > 1", "ZTAFSEER");
            book(db, database, root, "SELECT ZFILENAME FROM ZTRANSLATIONBOOKS WHERE Z_PK > 1", "ZTRANSLATIONS");
        }
    }

    /** The grouped archive of suras 101 to 114, as MushafFtpManager.getZipFileName names it. */
    private static String group(int sura) {
        int[][] groups = {{101, 102}, {103, 105}, {106, 108}, {109, 111}, {112, 114}};
        for (int[] group : groups) {
            if (sura <= group[1]) {
                StringBuilder name = new StringBuilder();
                for (int s = group[0]; s <= group[1]; s++) {
                    name.append(name.length() > 0 ? "-" : "").append(s);
                }
                return name.toString();
            }
        }
        throw new IllegalArgumentException("sura " + sura);
    }

    /** books/<file>.zip holding <file>.sqlite with table <file>(sura, aya, text) from the given content table. */
    private static void book(Connection db, File database, File root, String query, String contentTable) throws Exception {
        List<String> files = new ArrayList<>();
        try (Statement statement = db.createStatement(); ResultSet rows = statement.executeQuery(query)) {
            while (rows.next()) {
                files.add(rows.getString(1));
            }
        }
        for (String file : files) {
            File sqlite = File.createTempFile(file, ".sqlite");
            sqlite.delete();
            try (Connection book = open(sqlite);
                 Statement statement = book.createStatement()) {
                try (PreparedStatement attach = book.prepareStatement("ATTACH DATABASE ? AS main_db")) {
                    attach.setString(1, database.getPath());
                    attach.execute();
                }
                statement.execute("CREATE TABLE " + file + " (sura INTEGER, aya INTEGER, text TEXT)");
                try (PreparedStatement insert = book.prepareStatement("INSERT INTO " + file + " SELECT a.ZSURA, a.ZAYA_NUMBER, ? || c.ZCONTENT"
                        + " FROM main_db.ZAYATINFO a JOIN main_db." + contentTable + " c ON c.Z_PK = a.Z_PK")) {
                    insert.setString(1, file + ": ");
                    insert.execute();
                }
            }
            zip(new File(root, "books/" + file + ".zip"),
                    Collections.singletonMap(file + ".sqlite", Files.readAllBytes(sqlite.toPath())));
            sqlite.delete();
        }
    }

    /** The driver straight, not through DriverManager, which refuses a driver of another class loader (a sandbox's). */
    private static Connection open(File file) throws Exception {
        return new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getPath(), new Properties());
    }

    /** A plain page image of layout 18's size. */
    private static byte[] page() throws IOException {
        BufferedImage image = new BufferedImage(1456, 2060, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xFFF8E7));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void zip(File file, Map<String, byte[]> entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        }
    }
}
