/*
 * Keeps one shared set of user, display and network settings and stores it as a single versioned
 * binary record in the "gnconfig" record store. The first getInstance call builds it: defaults
 * come from the screen height, any legacy "uid" store is folded in and saved, then record 1 is
 * read back over the defaults. Setters only change memory and return the instance for chaining, so
 * callers must call save to persist them. The saved* bytes record which display choices the user
 * changed, with -1 meaning untouched.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 配置存储类 - 管理应用配置数据的持久化
 * <p>
 * 存储格式：带版本号的二进制数据，保存在RecordStore "gnconfig" 的第1条记录中
 * 
 */
public final class ConfigStore {
    
    /**
     * Single shared instance, built on the first getInstance call.
     */
    private static ConfigStore _instance = null;
    
    private long userId;                // 用户ID
    private long timeStamp;             // 时间戳
    private long lastSync;              // 上次同步时间
    
    // 用户界面和功能配置
    private boolean enabled;            // 功能开关
    private boolean highRes;            // 是否使用高分辨率，默认值取决于屏幕高度
    private byte layout;                // 布局样式，取值1或2
    private byte quality;               // 图片质量等级，取值1到3
    // 用户修改后的值，-1 表示未修改
    private byte savedLayout;
    private byte savedQuality;
    private byte savedHighRes;
    

    // 网络配置
    private byte proxy;                 //代理开启状态
    
    /**
     * Both are persisted as ints; reset() zeroes itemCount but leaves itemTotal as it is.
     */
    private int itemCount;
    private int itemTotal;
    private int counter;                // 计数器
    
    /**
     * 单例模式获取实例
     * 
     * @return ConfigStore实例
     */
    public static ConfigStore getInstance() {
        // Construction reads storage and may run the uid migration, so the first call does record
        // store I/O.
        if (_instance == null) {
            _instance = new ConfigStore();
        }
        return _instance;
    }
    
    /**
     * 私有构造函数
     */
    private ConfigStore() {
        // 初始化默认值
        resetDefaults();
        
        // 尝试从旧的uid记录迁移数据
        migrateLegacyUid();
        
        RecordStore recordStore = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            // 打开记录存储
            recordStore = RecordStore.openRecordStore("gnconfig", false);
            // The settings always live at record ID 1, the same record save writes. If "gnconfig"
            // does not exist, opening with create set to false throws, and the catch below
            // restores defaults.
            byte[] data = recordStore.getRecord(1);
            
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            // The version int comes first. A record from save is 48 bytes: 4 for the version, 24
            // for three longs, 2 booleans, 3 bytes, 12 for three ints and 3 trailing bytes. Any
            // version other than 1 discards the rest.
            if (dis.readInt() == 1) {
                // 版本匹配，读取数据
                userId = dis.readLong();
                timeStamp = dis.readLong();
                lastSync = dis.readLong();
                enabled = dis.readBoolean();
                highRes = dis.readBoolean();
                quality = dis.readByte();
                // Stored values outside 1..3 fall back to 1. For example, a stored 5 loads as 1.
                if (quality < 1 || quality > 3) {
                    quality = 1;
                }
                layout = dis.readByte();
                if (layout < 1 || layout > 2) {
                    layout = 1;
                }
                proxy = dis.readByte();
                itemCount = dis.readInt();
                itemTotal = dis.readInt();
                counter = dis.readInt();
                // These three bytes come last, so a shorter record runs out here first.
                savedLayout = dis.readByte();
                savedQuality = dis.readByte();
                savedHighRes = dis.readByte();
            } else {
                // 版本不匹配，使用默认值
                resetDefaults();
            }
            
        } catch (RecordStoreException rse) {
            resetDefaults();
            new StringBuffer("\u8bfb\u53d6\u5931\u8d25\uff0c\u91cd\u7f6e ").append(rse.getMessage()).toString();
        } catch(EOFException eof){
            new StringBuffer("eof").append(eof.getMessage()).toString();
        }catch (IOException ioe) {
            resetDefaults();
            new StringBuffer("\u8bfb\u53d6\u5931\u8d25\uff0c\u91cd\u7f6e ").append(ioe.getMessage()).toString();
        }
        
 
        // 清理资源
        try {
            // Each close has its own try, so a failure closing one stream still lets the record
            // store close.
            if (dis != null) dis.close();
        } catch (IOException ignore) {}
        try {
            if (bais != null) bais.close();
        } catch (IOException ignore) {}
        try {
            if (recordStore != null) recordStore.closeRecordStore();
        } catch (RecordStoreException ignore) {}
    }
    
    /**
     * 设置默认值
     */
    private void resetDefaults() {
        userId = 0;
        timeStamp = 0;
        lastSync = 0;
        enabled = true; // 默认启用
        quality = 1; // 默认图片质量等级
        // The screen height picks the defaults. For example, a height of 180 gives highRes false
        // and layout 1, while 240 gives highRes true and layout 2. The canvas from
        // MainMIDLet.getCanvas() must be available before the first getInstance call.
        if(MainMIDLet.getCanvas().getHeight()<200){
            highRes =false;// 默认不使用高分辨率
            layout = 1;// 默认布局样式
        }else{
            highRes =true;// 默认使用高分辨率
            layout = 2;// 默认布局样式
        }
        proxy =0;
        itemCount = 0;
        itemTotal = 0;
        counter = 0; // 默认计数器为0
        // -1 marks each display choice as not changed by the user.
        savedLayout = -1;
        savedQuality = -1;
        savedHighRes = -1;

    }
    
    /**
     * 从旧的uid记录迁移数据
     */
    private void migrateLegacyUid() {
        RecordStore oldRecordStore = null;
        
        try {
            // 检查uid记录是否存在
            String[] recordNames = RecordStore.listRecordStores();
            // listRecordStores returns null when the MIDlet has no record stores, so there is
            // nothing to migrate.
            if (recordNames == null) return;
            
            boolean uidExists = false;
            // Scans the names from last to first and stops at the first "uid" match.
            for (int i = recordNames.length; --i >= 0; ) {
                if ("uid".equals(recordNames[i])) {
                    uidExists = true;
                    break;
                }
            }
            
            // Once "uid" exists, its value is saved into gnconfig and the uid store is deleted,
            // even if parsing failed or it had no records. A RecordStoreException at any step
            // skips the remaining steps without reporting.
            if (!uidExists) return;
            
            // 读取uid记录
            oldRecordStore = RecordStore.openRecordStore("uid", false);
            if (oldRecordStore.getNumRecords() > 0) {
                oldRecordStore.getRecordSize(1);
                byte[] data = oldRecordStore.getRecord(1);
                
                try {
                    // 尝试将字节数组转换为字符串，然后解析为long
                    String uidStr = new String(data, "utf-8");
                    // The whole record is parsed as decimal text. For example, bytes spelling
                    // "12345" give userId 12345. Non-numeric text throws NumberFormatException and
                    // leaves userId at its default 0.
                    userId = Long.parseLong(uidStr);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (UnsupportedEncodingException uee) {
                    // 如果utf-8编码不支持，尝试UTF-8
                    try {
                        String uidStr = new String(data, "UTF-8");
                        userId = Long.parseLong(uidStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uee.printStackTrace();
                }
                

            }
            
            // 清理旧记录资源
            oldRecordStore.closeRecordStore();
            
            // 保存到新的存储系统
            save();
            
            // 删除旧的uid记录
            RecordStore.deleteRecordStore("uid");
            
        } catch (RecordStoreException rse) {
            // 迁移失败，不影响正常流程
        }
    }
    
    /**
     * 保存配置到存储
     */
    public final void save() {
        RecordStore recordStore = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        
        // Opening with create set to true makes the "gnconfig" store on first save.
        try {
            // 打开或创建记录存储
            recordStore = RecordStore.openRecordStore("gnconfig", true);
            
            // 序列化数据
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            
            // The write order must match the read order in the constructor field for field. A
            // reader that sees a version other than 1 falls back to defaults.
            dos.writeInt(1);
            dos.writeLong(userId);
            dos.writeLong(timeStamp);
            dos.writeLong(lastSync);
            dos.writeBoolean(enabled);
            dos.writeBoolean(highRes);
            dos.writeByte(quality);
            dos.writeByte(layout);
            dos.writeByte(proxy);
            dos.writeInt(itemCount);
            dos.writeInt(itemTotal);
            dos.writeInt(counter);
            dos.writeByte(savedLayout);
            dos.writeByte(savedQuality);
            dos.writeByte(savedHighRes);
            
            byte[] data = baos.toByteArray();
            
            // 保存到存储
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
            
        } catch (RecordStoreException rse) {
            // Storage errors are not passed to the caller. The in-memory values stay as they were
            // set.
            new StringBuffer("\u5b58\u50a8\u5931\u8d25").append(rse.getMessage()).toString();
        } catch (IOException ioe) {
            new StringBuffer("\u5b58\u50a8\u5931\u8d25").append(ioe.getMessage()).toString();
        }
        
        // 清理资源
        try {
            if (dos != null) dos.close();
        } catch (IOException ignore) {}
        try {
            if (baos != null) baos.close();
        } catch (IOException ignore) {}
        try {
            if (recordStore != null) recordStore.closeRecordStore();
        } catch (RecordStoreException ignore) {}
    }
    
    // Getter和Setter方法
    
    public final long getUserId() {
        return userId;
    }
    
    public final ConfigStore setUserId(long userId) {
        this.userId = userId;
        return this;
    }
    
    public final long getTimeStamp() {
        return timeStamp;
    }
    
    public final ConfigStore setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }
    
    public final long getLastSync() {
        return lastSync;
    }
    
    public final ConfigStore setLastSync(long lastSync) {
        this.lastSync =  lastSync;
        return this;
    }
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final ConfigStore setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
    
    public final boolean isHighRes() {
        return highRes;
    }
    
    public final ConfigStore setHighRes(boolean highRes) {
        // savedHighRes is marked only on a real change. Setting the current value leaves it at -1
        // or its earlier mark.
        if (this.highRes == highRes) {
            return this;
        }
           this.highRes = highRes;
            if(highRes){
                this.savedHighRes = 1;
            }else{
                this.savedHighRes = 0;
            }
        return this;

    }
    
    public final int getQuality() {
        return this.quality;
    }
    
    public final ConfigStore setQuality(int quality) {
        if(this.quality == quality){
            return this;
        }
        // No range check is done here. A value such as 5 is stored and saved, and is only turned
        // back to 1 when the record is next loaded. Both bytes take the low 8 bits of the int.
        this.quality = (byte) quality;
        this.savedQuality = (byte) quality;
        return this;
    }
    
    public final int getLayout() {
        return layout;
    }
    
    public final ConfigStore setLayout(int layout) {
        // As with quality, an unchanged value is ignored. An out-of-range layout persists until
        // the next load resets it to 1.
        if (this.layout == layout) {
            return this;
        }
        this.layout =   (byte) layout;
        this.savedLayout =  (byte) layout;
        return this;
    }
    
    public final int getProxy() {
        return  proxy;
    }
    
    public final ConfigStore setProxy(int proxy) {
        new StringBuffer("setProxy:").append(proxy).toString();
        // Only the low 8 bits are kept, so getProxy returns the byte value, not the int passed in.
        this.proxy = (byte)proxy;
        return this;
    }
    
    public final int getItemCount() {
        return itemCount;
    }
    
    public final ConfigStore setItemCount(int itemCount) {
        this.itemCount = itemCount;
        return this;
    }
    
    public final int getItemTotal() {
        return itemTotal;
    }
    
    public final ConfigStore setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
        return this;
    }
    

    public final int getSavedLayout() {
        return savedLayout;
    }

    public final int getCounter() {
        return counter;
    }

    public final int getSavedQuality() {
        return savedQuality;
    }

    public final int getSavedHighRes() {
        return savedHighRes;
    }


    /**
     * 重置计数器和状态
     */
    public final ConfigStore reset() {
      
        // userId, the times, itemTotal and the current layout, quality and highRes values are
        // kept. Only the counters are zeroed and the change marks cleared, and nothing is stored
        // until save runs.
        itemCount = 0;
        counter = 0;
        savedLayout = -1;
        savedQuality = -1;
        savedHighRes = -1;
        return this;
    }
    /**
     * 增加计数器
     *
     * @return 当前实例
     */
    public final ConfigStore incrementCounter() {
        // Counts in memory only. The value reaches storage on the next save and returns to 0 on
        // reset.
        counter++;
        return this;
    }

    

}
