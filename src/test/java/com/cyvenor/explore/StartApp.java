package com.cyvenor.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric from its launcher, pointed at the
 * stand-in camera (typed into the camera IP screen, as a user would), and plays the steps file
 * given with -Dsteps. After each step it prints the screen (activity, visible texts, open dialog,
 * new toasts, intents handed to other apps) and saves a PNG under -Dout (default run-out/).
 *
 * Steps, one a line (# starts a comment):
 *   start Class [key=value | key:int=1 | key:bool=true ...]   start an activity as `am start` would
 *   click id | longclick id | type id text | tap text | item n | longitem n | menu id | back | wait ms
 *   connect ssid | scan ssid ...                               the phone's Wi-Fi
 *   usb                                                        the camera plugged in over USB (OTG)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("out", "run-out"));
        List<String> steps = Files.readAllLines(new File(System.getProperty("steps", "steps.txt")).toPath(), StandardCharsets.UTF_8);
        Phone phone = new Phone();
        phone.warmUp();
        phone.pointAtCamera(System.getProperty("camera.ip", "127.0.0.1"));
        phone.launch();
        phone.settle(1500);
        int n = 0;
        report(phone, out, n++, "launch");
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                play(phone, line);
            } catch (RuntimeException e) {
                System.out.println("!! step failed: " + e);
            }
            report(phone, out, n++, line);
        }
    }

    private static void play(Phone phone, String line) {
        String[] words = line.split("\\s+");
        String rest = words.length > 1 ? line.substring(line.indexOf(words[1])) : "";
        switch (words[0]) {
            case "start":
                String name = words[1].contains(".") ? words[1] : "com.cyvenor.explore.ui." + words[1];
                Intent intent = new Intent().setClassName(phone.app, name);
                for (String extra : Arrays.copyOfRange(words, 2, words.length)) {
                    String key = extra.substring(0, extra.indexOf('='));
                    String value = extra.substring(extra.indexOf('=') + 1);
                    if (key.endsWith(":int")) {
                        intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                    } else if (key.endsWith(":bool")) {
                        intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
                phone.start(intent);
                break;
            case "click":
                phone.click(words[1]);
                break;
            case "longclick":
                phone.longClick(words[1]);
                break;
            case "type":
                phone.type(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
                break;
            case "tap":
                phone.tap(rest);
                break;
            case "item":
            case "longitem":
                phone.item(Integer.parseInt(words[1]), words[0].equals("longitem"));
                break;
            case "menu":
                phone.menu(words[1]);
                break;
            case "back":
                phone.back();
                break;
            case "wait":
                phone.settle(Long.parseLong(words[1]));
                break;
            case "connect":
                phone.connectedTo(words[1]);
                phone.settle(200);
                break;
            case "scan":
                phone.scanFinds(Arrays.copyOfRange(words, 1, words.length));
                phone.settle(200);
                break;
            case "usb":
                try {
                    phone.plugsCameraOverUsb(phone.camera.folder().listFiles(File::isFile));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                phone.settle(200);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + words[0]);
        }
    }

    private static void report(Phone phone, File out, int n, String step) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = phone.top();
        System.out.println("== " + n + ": " + step);
        System.out.println("   activity: " + (top == null ? "(none)" : top.getClass().getName()));
        if (top == null) {
            return;
        }
        System.out.println("   texts:    " + String.join(" | ", phone.texts()));
        for (String toast : phone.newToasts()) {
            System.out.println("   toast:    " + toast);
        }
        for (Intent intent : phone.handedToSystem) {
            System.out.println("   to system: " + intent);
        }
        phone.handedToSystem.clear();
        File png = new File(out, String.format("%02d.png", n));
        phone.screenshot(png);
        System.out.println("   png:      " + png.getPath());
    }
}
