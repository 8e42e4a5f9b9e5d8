/*
 * Runs one network request on its own thread as a small state machine. Stage 0 moves on to the
 * download. Stage 1 creates a DownloadData for the request's type and polls it until it reports
 * finished. Stage 2 decodes the response bytes according to request.type and stage 3 closes the
 * connection and stops the loop. Decoded images go into the shared DataPool groups (home magazine
 * covers, article images, topic covers, novel covers) or straight to the canvas, which is then
 * notified through handleCommand, onImageLoaded or onItemImageLoaded, while type 1002 instead
 * saves the raw bytes to a file. request must be set before the thread starts, and an exception
 * that escapes a stage sends the thread to stage 3.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/** 下载一个请求的数据，解析后更新相应页面的数据并通知界面刷新 */
final class ResponseLoader extends Thread {

    /** 下载模块 */
    private DownloadData fetcher;

    /** 该线程状态：0为初始化 1为下载数据中 2为解析数据中 3为结束 */
    public int stage;

    /** 是否运行中 */
    public boolean running = true;

    /** 当前请求 */
    public UrlRequest request;

    /** 宿主视图 */
    public BaseScreen host;

    ResponseLoader(BackgroundLoader owner) {
    }

    /**
     * 依次执行下载、解析和释放三个阶段
     */
    public final void run() {
        // Each pass runs exactly one stage. The loop ends when stage 3 clears running, when the
        // 913 branch returns early, or when another thread sets the public running field to false.
        while (running) {
            try {
                switch (stage) {
                case 0: // 初始化
                    // Stage 0 does no work; it only advances, so downloading starts on the next
                    // pass.
                    stage = 1;
                    break;
                case 1: { // 下载数据中
                    try {
                        // The fetcher is created only once. Later passes through stage 1 skip this
                        // block and only poll finished, so the loop keeps returning here until the
                        // download reports done.
                        if (fetcher == null) {
                            // Each listed type builds its fetcher the same way from
                            // request.buildUrl(). Any other type leaves fetcher null.
                            switch (request.type) {
                            case 913:
                            case 1002:
                            case 2008:
                            case 2132:
                            case 2150:
                                fetcher = new DownloadData(request.buildUrl());
                                fetcher.download();
                                break;
                            case 2009:
                                fetcher = new DownloadData(request.buildUrl());
                                fetcher.download();
                                break;
                            case 2017:
                                fetcher = new DownloadData(request.buildUrl());
                                fetcher.download();
                                break;
                            default:
                                break;
                            }

                        }
                        // When fetcher is still null, reading finished throws, and the catch below
                        // moves the thread to stage 3.
                        if (fetcher.finished) {
                            stage = 2;
                        }
                    } catch (Exception e) {
                        System.out.println("Spet1 exception : " + e.getMessage());
                        // A failed download skips parsing entirely and goes straight to cleanup.
                        stage = 3;
                    }
                    break;
                }
                case 2: // 拆分回应的数据包并更新UI
                    // Collects garbage and yields before parsing, since the cases below may
                    // allocate image buffers of up to 524287 bytes.
                    System.gc();
                    Thread.yield();
                    Image image = null;
                    byte[] imageData;
                    switch (request.type) {
                    case 913:
                        if (fetcher.data != null) {
                            // Layout for 913: an 8-byte id, a 4-byte image length, then that many
                            // image bytes.
                            final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                                    fetcher.data));
                            try {
                                String newsId = null;
                                // The long id is turned into a string and later parsed with
                                // Integer.parseInt. An id outside int range makes parseInt throw,
                                // and the outer catch turns that into stage 3.
                                newsId = String.valueOf(dis.readLong());
                                int length = dis.readInt();
                                imageData = null;
                                image = null;

                                // 如果图片数据小于512KB，读取图片
                                if (length < 524288 && length > 0) {
                                    // A length of zero or less, or of 524288 or more, skips
                                    // decoding and all cover updates, so only the stage increment
                                    // happens.
                                    imageData = new byte[length];
                                    try {
                                        dis.read(imageData);
                                        image = Image.createImage(imageData, 0, imageData.length);
                                    } catch (Exception e) {
                                        // Bytes that cannot be decoded fall back to the shared
                                        // UiWidget.newsImg, so the matched covers still receive an
                                        // image.
                                        image = UiWidget.newsImg;
                                    }
                                    // imgCache remembers a cache created for an empty related
                                    // slot, so the same object can fill an empty official slot
                                    // below.
                                    ImageCache imgCache = null;
                                    // 将图片存入对应的条目
                                    if (DataPool.groups.homeData != null && DataPool.groups.homeData.relatedMagazineIds != null) {
                                        // Only the first related id equal to the response id is
                                        // updated. For example, ids {5, 9} with response id 9
                                        // update slot 1 only.
                                        for (int k = 0; k < DataPool.groups.homeData.relatedMagazineIds.length; k++) {
                                            if (DataPool.groups.homeData.relatedMagazineIds[k] != Integer.parseInt(newsId)) {
                                                continue;
                                            }
                                            // An empty slot gets a new ImageCache, while an
                                            // existing one has its image replaced in place.
                                            if (DataPool.groups.homeData.relatedMagazineCovers[k] == null) {
                                                imgCache = new ImageCache();
                                                imgCache.setImage(image);
                                                DataPool.groups.homeData.relatedMagazineCovers[k] = imgCache;
                                            } else {
                                                DataPool.groups.homeData.relatedMagazineCovers[k].setImage(image);
                                            }
                                            break;
                                        }
                                        // Official covers are searched even when no related id
                                        // matched.
                                        if (DataPool.groups.homeData.officialMagazineIds != null) {
                                            for (int ix = 0; ix < DataPool.groups.homeData.officialMagazineIds.length; ix++) {
                                                if (DataPool.groups.homeData.officialMagazineIds[ix] == Integer
                                                        .parseInt(newsId)) {
                                                    if (DataPool.groups.homeData.officialMagazineCovers[ix] == null) {
                                                        // If a related slot just received a new cache, an
                                                        // empty official slot shares that same object;
                                                        // otherwise a fresh cache is made. Example: id 9 new
                                                        // in related slot 1 with official slot 0 empty
                                                        // leaves both slots pointing to one ImageCache.
                                                        if (imgCache == null) {
                                                            imgCache = new ImageCache();
                                                            imgCache.setImage(image);
                                                        }
                                                        DataPool.groups.homeData.officialMagazineCovers[ix] = imgCache;
                                                    } else {
                                                        DataPool.groups.homeData.officialMagazineCovers[ix]
                                                                .setImage(image);
                                                    }
                                                    break;
                                                }
                                            }

                                        }
                                        // The canvas is told to refresh only after both cover
                                        // lists have been updated.
                                        MainMIDLet.getCanvas().handleCommand(913, null);
                                    } else {
                                        // 没有可更新的列表时直接结束线程
                                        return;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        break;

                    // Saves the raw response to storageRoot + mid + "/" + niid + "/page" + p, for
                    // example storageRoot + "3/7/page2" for mid 3, niid 7 and p 2. This happens
                    // only when host is set.
                    case 1002: // 将页面内容保存到本地
                        if (host != null) {
                            FileUtil.saveFile(FileUtil.storageRoot + request.getParam("mid")
                                    + "/"
                                    + request.getParam("niid")
                                    + "/" + "page" + request.getParam("p"), fetcher.data);

                            request.getParam("mid");
                            request.getParam("niid");
                            request.getParam("p");
                        }
                        break;
                    case 2008: // 解析图片数据
                        // Layout for 2008: an 8-byte id, a 4-byte entry count, then for each entry
                        // a 4-byte length followed by that many image bytes.
                        if (fetcher.data != null) {
                            final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                                    fetcher.data));
                            try {
                                String newsId = null;
                                newsId = String.valueOf(dis.readLong());
                                int length = dis.readInt();
                                imageData = null;
                                image = null;

                                // The count must be positive and at most a quarter of the
                                // remaining bytes, because each entry starts with a 4-byte length.
                                // With 40 bytes left, counts from 1 to 10 pass.
                                if (length > 0 && length <= dis.available() / 4) {
                                    // A count of 1 goes straight to the canvas with its image,
                                    // unless the message queue's index is 2. In that case it takes
                                    // the article path like any larger count.
                                    if (length == 1 && MessageQueue.getInstance().index != 2) {
                                        length = dis.readInt();
                                        if (length >= 0 && length < 524288) {
                                            imageData = new byte[length];
                                            try {
                                                dis.read(imageData);
                                                image = Image.createImage(imageData, 0,
                                                        imageData.length);
                                            } catch (Exception e) {
                                                image = UiWidget.newsImg;
                                            }
                                        }
                                        // image is still null here when the inner length was out
                                        // of range, and it is passed on as is.
                                        MainMIDLet.getCanvas().onImageLoaded(2008, Integer.parseInt(newsId), image);
                                    } else {
                                        if (DataPool.groups.article == null) { // 创建新的图文内容包
                                            DataPool.groups.article = new ItemData();
                                        }

                                        // The article's image array is replaced, so each response
                                        // holds the full image set with no earlier entries kept.
                                        DataPool.groups.article.images = new Image[length];
                                        for (int ix = 0; ix < DataPool.groups.article.images.length; ix++) {
                                            // length is reused here as the byte length of the
                                            // current entry.
                                            length = dis.readInt();
                                            if (length >= 0 && length < 524288) {
                                                imageData = new byte[length];
                                                try {
                                                    dis.read(imageData);
                                                    image = Image.createImage(imageData, 0,
                                                            imageData.length);
                                                } catch (Exception e) {
                                                    image = UiWidget.newsImg;
                                                }
                                            }
                                            // image is reset to null after every store, so an
                                            // entry with an out-of-range length leaves its slot
                                            // null and sends no notification. Each stored image
                                            // triggers its own onImageLoaded call with a null
                                            // image argument.
                                            if (DataPool.groups.article != null && image != null) {
                                                DataPool.groups.article.images[ix] = image;
                                                image = null;
                                                MainMIDLet.getCanvas().onImageLoaded(2008, Integer.parseInt(newsId), null);
                                            }
                                        }
                                    }
                                }
                                // Re-enabled after parsing whether or not the count check passed,
                                // but not when an IOException is thrown.
                                MessageQueue.getInstance().enabled = true;

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2009:
                        image = null;
                        // Layout for 2009: a 4-byte value that is skipped, a 4-byte image length,
                        // then the image bytes.
                        final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(fetcher.data));
                        try {
                            dis.readInt();
                            imageData = null;
                            int length = dis.readInt();
                            if (length < 524288 && length > 0) {
                                imageData = new byte[length];
                                try {
                                    dis.read(imageData);
                                    image = Image.createImage(imageData, 0, imageData.length);
                                } catch (Exception e) {
                                    image = UiWidget.newsImg;
                                }
                                // The canvas is notified with id 0, and only when the length
                                // passed the range check.
                                MainMIDLet.getCanvas().onImageLoaded(2009, 0, image);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2017:
                        image = null;
                        imageData = null;
                        // Layout for 2017: a skipped 4-byte value, a 4-byte length, the image
                        // bytes, then two 8-byte values handed to the canvas.
                        final DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(fetcher.data));
                        try {
                            dis2.readInt();
                            int length = dis2.readInt();
                            if (length < 524288 && length > 0) {
                                imageData = new byte[length];
                                try {
                                    dis2.read(imageData);
                                    image = Image.createImage(imageData, 0, imageData.length);
                                } catch (Exception e) {
                                    image = UiWidget.newsImg;
                                }
                                // The two longs follow the image bytes, so they are read, and the
                                // canvas is called, only when the length check passed.
                                long it = dis2.readLong();
                                long in = dis2.readLong();
                                MainMIDLet.getCanvas().onItemImageLoaded(2017, it, in, image);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2132:
                        // 2132 uses the same id, count and per-entry layout as 2008, filling the
                        // topic's covers instead of the article's images.
                        if (fetcher.data != null) {
                            final DataInputStream dis3 = new DataInputStream(new ByteArrayInputStream(
                                    fetcher.data));
                            try {
                                String newsId = null;
                                newsId = String.valueOf(dis3.readLong());
                                int length = dis3.readInt();
                                image = null;

                                if (length > 0 && length <= dis3.available() / 4) {
                                    if (DataPool.groups.topic == null) { // 创建新的图文内容包
                                        // A topic is created when none exists, so the cover array
                                        // always has an owner.
                                        DataPool.groups.topic = new IssueInfo();
                                    }
                                    // The topic's cover array is replaced, so each response
                                    // supplies the whole set.
                                    DataPool.groups.topic.covers = new Image[length];
                                    for (int ix = 0; ix < DataPool.groups.topic.covers.length; ix++) {
                                        length = dis3.readInt();
                                        if (length >= 0 && length < 524288) {
                                            imageData = new byte[length];
                                            try {
                                                dis3.read(imageData);
                                                image = Image.createImage(imageData, 0, imageData.length);
                                            } catch (Exception e) {
                                                image = UiWidget.newsImg;
                                            }
                                        }
                                        if (DataPool.groups.topic != null) {
                                            // Unlike the article path, an entry with an
                                            // out-of-range length stores the null image here and
                                            // the canvas is still notified.
                                            DataPool.groups.topic.covers[ix] = image;
                                            image = null;
                                            MainMIDLet.getCanvas().onImageLoaded(2132, Integer.parseInt(newsId), null);
                                        }
                                    }
                                }
                                // Re-enabled after parsing even if the count check failed; an
                                // IOException skips it.
                                MessageQueue.getInstance().enabled = true;

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2150:
                        // Layout for 2150: an 8-byte id, a 4-byte length, then the cover bytes.
                        if (fetcher.data != null) {
                            final DataInputStream dis4 = new DataInputStream(new ByteArrayInputStream(
                                    fetcher.data));
                            try {
                                String newsId = null;
                                newsId = String.valueOf(dis4.readLong());
                                int length = dis4.readInt();
                                imageData = null;
                                image = null;

                                if (length < 524288 && length > 0) {
                                    imageData = new byte[length];
                                    try {
                                        dis4.read(imageData);
                                        image = Image.createImage(imageData, 0, imageData.length);
                                    } catch (Exception e) {
                                        image = UiWidget.newsImg;
                                    }
                                    // When a NovelPage is on screen, it receives the cover
                                    // directly. Otherwise the matching recommended novel's cover
                                    // cache is updated and the canvas is notified.
                                    ViewContainer screen = MainMIDLet.getCanvas().currentScreen;
                                    if (screen instanceof NovelPage) {
                                        ((NovelPage) screen).setCoverImage(image);
                                    } else {
                                        // Only the first matching id is updated. With no match,
                                        // nothing changes, but the 2150 command is still sent.
                                        for (int i = 0; i < DataPool.groups.novelRecommendIds.length; i++) {
                                            if (DataPool.groups.novelRecommendIds[i] == Integer.parseInt(newsId)) {
                                                DataPool.groups.novelCovers[i].setImage(image);
                                                break;
                                            }
                                        }
                                        MainMIDLet.getCanvas().handleCommand(2150, null);
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    }
                    // Every type, including those with no case here, advances to stage 3 after
                    // parsing.
                    stage++;
                    break;

                case 3: // 释放下载资源并结束
                    // Clearing running makes this the last pass, but the release below still runs
                    // before the loop condition is checked.
                    running = false;
                    if (fetcher != null) {
                        fetcher.closeConnections();
                        // Dropping both the data and the fetcher reference lets the response
                        // buffer be collected by the System.gc call that follows.
                        fetcher.data = null;
                        fetcher = null;
                    }
                    System.gc();
                    Thread.yield();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception that escapes a stage, such as a null fetcher or an id that
                // Integer.parseInt rejects, leads to cleanup on the next pass.
                stage = 3;
            }
        }
    }
}
