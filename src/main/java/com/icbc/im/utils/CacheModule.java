/*
 * Two-level in-memory object cache keyed by string. New objects go into an access-ordered
 * LinkedHashMap that keeps at most 20 strong entries; when a put pushes it past that, the least
 * recently used entry moves into a map of SoftReferences the garbage collector may clear under
 * memory pressure. Lookups try the strong map first and then the soft map, dropping soft entries
 * whose object is gone. The soft map is static and so shared by every instance. The strong map is
 * guarded by synchronizing on itself, while the soft map is a ConcurrentHashMap.
 */
package com.icbc.im.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Brief: 管理内存缓存
 * 暂时只针对对象，改善其他
 */
public class CacheModule {

    public static int MASK_MENORY_ONLY = 1; // 内存缓存
    public static int MASK_FILE_SYSTEM = 2; // 本地文件系统

    private static CacheModule instance = null; // 自身实例
    // 强引用内存缓存， 当引用的对象达到设定值后，就将硬引用中的对象存入mSoftObjectCache(软引用内存缓存)中
    protected static final int HARD_CACHE_CAPACITY = 20;
    /*
     * LinkedHashMap使用LRU算法，该LinkedHashMap可以按照访问顺序进行排序
     */
    private HashMap<String, Object> mHardObjectCache = new LinkedHashMap<String, Object>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            // Called after every put: with 20 entries, adding a 21st makes the size 21, so the
            // eldest is copied into the soft map as a SoftReference and removed, bringing the size
            // back to 20.
            if (size() > HARD_CACHE_CAPACITY) {
                mSoftObjectCache.put(eldest.getKey(), new SoftReference<Object>(eldest.getValue()));
                return true;
            } else {
                return false;
            }
        }
    };

    // 软引用内存缓存，将从硬引用中取到的对象放入其中，当内存不足时可以进行回收
    private static ConcurrentHashMap<String, SoftReference<Object>> mSoftObjectCache = new ConcurrentHashMap<String, SoftReference<Object>>();

    /**
     * 获取本类实例, 单例
     * 
     * @return
     */
    public static CacheModule getInstance() {
        if (instance == null) {
            instance = new CacheModule();
        }

        return instance;
    }

    // -----------------对象-------------------------------
    /**
     * 从缓存中获取对象
     * 
     * @param sHashKey
     *            : 对象的key值，唯一标识memory cache中的一个对象
     * @return
     */
    public Object getObjectFromMenory(String sHashKey) {
        Object obj = null;

        // 先从强引用中取
        synchronized (mHardObjectCache) {
            obj = mHardObjectCache.get(sHashKey);
            if (obj != null) {
                // 重新放入，使该对象成为最近使用的对象
                mHardObjectCache.remove(sHashKey);
                mHardObjectCache.put(sHashKey, obj);
                return obj;
            }
        }

        // 从软引用中取对象
        SoftReference<Object> objectReference = mSoftObjectCache.get(sHashKey);
        if (objectReference != null) {
            obj = objectReference.get();
            if (obj != null) {
                return obj;
            } else {
                // soft reference has been Garbage Collected, then remove it from mSoftObjectCache
                mSoftObjectCache.remove(sHashKey);
            }
        }

        return null;
    }

    /**
     * memory cache: 尽量存对象
     * 
     * @param sHashKey
     * @param pRt
     */
    public void putObjectToMemory(String sHashKey, Object pRt) {
        // Null values are ignored, so null is never cached; a put on an existing key replaces the
        // value. A key demoted earlier can sit in both maps, and lookups then return the strong
        // copy.
        if (pRt != null) {
            // 放到硬引用
            synchronized (mHardObjectCache) {
                mHardObjectCache.put(sHashKey, pRt);
            }
        }
    }

    /**
     * 判断当前sHashKey值在内存中是否已经存在
     * 
     * @param sHashKey
     * @return
     */
    public boolean containsKey(String sHashKey) {
        Object obj = null;
        // 先从强引用中取
        synchronized (mHardObjectCache) {
            obj = mHardObjectCache.get(sHashKey);
            if (obj != null) {
                return true;
            }
        }

        // 从软引用中取对象
        SoftReference<Object> objectReference = mSoftObjectCache.get(sHashKey);
        // Unlike getObjectFromMenory, a cleared soft reference found here is left in the map.
        if (objectReference != null) {
            obj = objectReference.get();
            if (obj != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从内存中删除该对象
     * 
     * @param sHashKey
     */
    public void deleteObjectFromMemory(String sHashKey) {
        synchronized (mHardObjectCache) {
            mHardObjectCache.remove(sHashKey);
        }
        // Removing from both levels keeps a demoted copy from being returned after the delete.
        mSoftObjectCache.remove(sHashKey);
    }

    /**
     * 清空内存中的对象
     */
    public void deleteObjectFromMemory() {
        if (mHardObjectCache != null) {
            mHardObjectCache.clear();
		}
		if (mSoftObjectCache != null) {
			mSoftObjectCache.clear();
		}
	}

	@Deprecated
	public void putContentToFileSystem(String sLogicModule, String sHashKey,
			byte[] rcsr) {

	}

	@Deprecated
	public byte[] getCotentFormFileSystem(String sLogicModule, String sHashKey) {

		return null;
	}

}
