package com.cyvenor.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.cyvenor.explore.model.PanoMedia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric from its launcher, pointed at the
 * stand-in camera (typed into the camera IP screen, as a user would), and plays the steps file
 * given with -Dsteps. After each step it prints the screen (activity, visible texts, open dialog,
 * new toasts, intents handed to other apps) and saves a PNG under -Dout (default run-out/).
 *
 * Steps, one a line (# starts a comment):
 *   start Class [key=value | key:int=1 | key:bool=true | key:medias=url,url ...]
 *                                                              start an activity as `am start` would
 *                                                              (medias: a list of PanoMedia by url)
 *   click id | longclick id | type id text | tap text | item n | longitem n | menu id | back | wait ms
 *   drag id dx                                                  a finger moved dx pixels from a view's centre (0: a tap)
 *   page id                                                    the phone's web engine loads the WebView id's page
 *   connect ssid | scan ssid ...                               the phone's Wi-Fi
 *   usb | usb off                                              plug in / pull the camera's USB storage
 *   downloads                                                  the phone completes the waiting downloads
 *   pull id                                                    pull the view down, as for pull to refresh
 *   enter text                                                 type into the dialog's field that has no id
 *   pick path                                                  the system picker returns this file (path
 *                                                              relative to the phone's sdcard)
 *   otg                                                        the camera on the phone's USB port (OTG)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static String loadedPage;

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
            } catch (RuntimeException | IOException e) {
                System.out.println("!! step failed: " + e);
            }
            report(phone, out, n++, line);
        }
    }

    private static void play(Phone phone, String line) throws IOException {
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
                    } else if (key.endsWith(":medias")) {
                        ArrayList<PanoMedia> medias = new ArrayList<>();
                        for (String url : value.split(",")) {
                            PanoMedia media = new PanoMedia();
                            media.setName(url.substring(url.lastIndexOf('/') + 1));
                            media.setUrl(url);
                            medias.add(media);
                        }
                        intent.putParcelableArrayListExtra(key.substring(0, key.length() - 7), medias);
                    } else {
                        intent.putExtra(key, value);
                    }
                }
                phone.start(intent);
                break;
            case "click":
                phone.click(words[1]);
                break;
            case "drag":
                phone.drag(words[1], Integer.parseInt(words[2]));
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
            case "page":
                String page = phone.loadPage(words[1]);
                Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page == null ? "" : page);
                loadedPage = page == null ? "(could not be loaded)"
                        : title.find() ? title.group(1) : page.length() + " chars";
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
                if (rest.equals("off")) {
                    phone.unmountCameraStorage();
                } else {
                    phone.mountCameraStorage();
                }
                phone.settle(2500);
                break;
            case "downloads":
                phone.completeDownloads();
                break;
            case "pull":
                phone.pull(words[1]);
                break;
            case "enter":
                phone.enter(rest);
                break;
            case "pick":
                phone.pick(new File(Environment.getExternalStorageDirectory(), rest));
                break;
            case "otg":
                try {
                    phone.plugsCameraOverUsb(phone.camera.sdcard.listFiles(File::isFile));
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
        if (loadedPage != null) {
            System.out.println("   page:     " + loadedPage);
            loadedPage = null;
        }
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
