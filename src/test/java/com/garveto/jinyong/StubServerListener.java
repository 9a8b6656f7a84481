package com.garveto.jinyong;

import java.net.URI;
import java.nio.file.Paths;

import jinyong.server.Main;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in server (stubs/server) on the port of the jinyong.server property, for the whole run. */
public class StubServerListener extends RunListener {
    private Main server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        URI uri = URI.create(System.getProperty("jinyong.server"));
        server = Main.start(uri.getHost(), uri.getPort(), Paths.get("stubs/server/data/catalogue.json"));
    }

    @Override
    public void testRunFinished(org.junit.runner.Result result) throws Exception {
        server.stop();
    }
}
