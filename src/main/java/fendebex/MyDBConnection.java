package fendebex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The applet's connection to the database of remote-control codes, given by its JDBC url.
 */
public class MyDBConnection {
    private String url;
    private Connection myConnection;

    public MyDBConnection(String url) {
        this.url = url;
    }

    public void init() {
        try {
            myConnection = DriverManager.getConnection(url);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    public Connection getMyConnection() {
        return myConnection;
    }

    // rs is null when its query failed
    public void close(ResultSet rs) {
        if (rs == null) {
            return;
        }
        try {
            rs.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }
}
