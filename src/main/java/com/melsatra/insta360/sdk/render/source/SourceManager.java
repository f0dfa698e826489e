/*
 * Keeps an ordered list of media sources and one current source, and can add, remove and cycle
 * through them. After each switch it asks a weakly held RenderTarget to reload the texture; if the
 * target refuses, the previous current source is restored and false is returned. A texture-loading
 * flag is set by callers and cleared when a load result is reported to the listener. After release
 * the list is null; getSourceSize then reports 0 and the switch methods return false.
 */
package com.melsatra.insta360.sdk.render.source;

import com.melsatra.insta360.arutils.c.SourceException;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.e.MediaSource;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * VR content resource management class
 * Can switch,add,remove content.
 */

public class SourceManager {
    private MediaSource currentSource;
    private List<MediaSource> sources;
    /**
     * Weak, so this manager does not keep the target alive; each use checks both the reference and
     * what it points to.
     */
    private WeakReference<RenderTarget> renderTargetRef;

    private OnLoadSourceListener loadSourceListener;
    /**
     * Set by callers while a texture loads; cleared by either load callback.
     */
    private boolean textureLoading = false;

    public SourceManager(RenderTarget target) {
        sources = new CopyOnWriteArrayList<>();
        // The wrapper locks on itself for each single call; the copy-on-write backing list gives
        // iteration a snapshot.
        sources = Collections.synchronizedList(sources);
        this.renderTargetRef = new WeakReference<>(target);
    }

    public void release(){
        if(sources != null){
            sources.clear();
            sources = null;
        }
        currentSource = null;
        renderTargetRef = null;
        loadSourceListener = null;
    }

    public void setTextureLoading(boolean texturing) {
        textureLoading = texturing;
    }

    public boolean isTextureLoading() {
        return textureLoading;
    }

    public void setOnLoadSourceListener(OnLoadSourceListener listener) {
        this.loadSourceListener = listener;
    }

    /**
     * The flag is cleared before the listener runs, so the listener sees it false.
     */
    public void onLoadSourceFinish(MediaSource source) {
        textureLoading = false;
        if (loadSourceListener != null) {
            loadSourceListener.loadSourceFinish(source);
        }
    }

    public void onLoadSourceError(SourceException e) {
        textureLoading = false;
        if (loadSourceListener != null) {
            loadSourceListener.loadSourceError(e);
        }
    }

    /**
     * @return current MediaSource
     */
    public MediaSource getCurrentSource() {
        return currentSource;
    }

    /**
     * Does not ask the target to reload; the rollback steps use this.
     */
    public void setCurrentSource(MediaSource mediaSource) {
        this.currentSource = mediaSource;
    }

    /**
     * Switch to the next source
     *
     * @return true if succeed
     */
    public synchronized boolean switchNextSource() {
        boolean succeed = false;

        // Refuses with an empty list or a released or collected target, leaving current unchanged.
        if (getSourceSize() <= 0 || renderTargetRef == null || renderTargetRef.get() == null) {
            return false;
        }

        MediaSource prevSource = currentSource;
        // -1 when current is not listed, so the next index becomes 0, the first source.
        int lastIndex = findSource(getCurrentSource());
        Logger.debug("SourceManager", "lastIndex :"+lastIndex);
        // With 3 sources and current at index 2, (2 + 1) % 3 gives 0, wrapping to the first.
        int currentIndex = (lastIndex + 1) % getSourceSize();
        Logger.debug("SourceManager", "currentIndex :"+currentIndex+" sourceSize :"+getSourceSize());

        currentSource = sources.get(currentIndex);
        Logger.debug("SourceManager", "mCurrentSource :"+currentSource.getData().toString());

        // false means the target did not take the change, so the previous source is restored.
        succeed = renderTargetRef.get().setTextureDirty();
        if (!succeed) {
            setCurrentSource(prevSource);//set it back if not succeed
        }

        return succeed;
    }

    /**
     * Add the given MediaSource and make it the current one
     *
     * @param source mediaSource
     * @return true if succeed
     */
    public synchronized boolean start(MediaSource source) {
        boolean result = false;
        MediaSource prevSource = currentSource;

        // Appends without checking, so a source already listed is added again, and the addition
        // stays even if the target refuses.
        addSource(source);
        setCurrentSource(source);
        // With no live target the source stays current, yet false is returned.
        if (renderTargetRef != null && renderTargetRef.get() != null) {
            result = renderTargetRef.get().setTextureDirty();

            if (!result) {
                setCurrentSource(prevSource);//set it back if not succeed
            }
        }

        return result;
    }

    /**
     * Linear search for the first non-null entry equal to source or whose getData() equals its
     * data; returns -1 for a null source or no match.
     */
    public int findSource(MediaSource source){
        int index = -1;
        for (int i=0; i< sources.size(); i++){
            if(source != null && sources.get(i) != null
                    && (sources.get(i).equals(source) || sources.get(i).getData().equals(source.getData()))){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Switch to the previous MediaSource
     *
     * @return true if succeed
     */
    public synchronized boolean switchPrevSource() {
        boolean succeed = false;

        if (getSourceSize() <= 0 || renderTargetRef == null || renderTargetRef.get() == null) {
            return false;
        }

        MediaSource prevSource = currentSource;
        // Index 0 with 3 sources gives (0 - 1 + 3) % 3 = 2, wrapping to the last; a missing
        // current (-1) gives (-1 - 1 + 3) % 3 = 1.
        int currentIndex = (findSource(getCurrentSource()) - 1 + getSourceSize()) % getSourceSize();
        currentSource = sources.get(currentIndex);

        succeed = renderTargetRef.get().setTextureDirty();
        if (!succeed) {
            setCurrentSource(prevSource);//set it back if not succeed
        }

        return succeed;
    }

    public int getSourceSize() {
        return sources != null ? sources.size() : 0;
    }

    /**
     * Becomes current only if none is set; the target is not notified.
     */
    public void addSource(MediaSource source) {
        sources.add(source);
        if (currentSource == null) {
            currentSource = source;
        }
    }

    /**
     * The target's boolean answer is ignored here.
     */
    public void setModelDirty(){
        if(renderTargetRef != null && renderTargetRef.get() != null){
            renderTargetRef.get().setModelDirty();
        }
    }

    public void addSource(int index, MediaSource source) {
        // Throws IndexOutOfBoundsException for an index outside 0..size, as List.add does.
        sources.add(index, source);
        if (currentSource == null) {
            currentSource = source;
        }
    }

    public void addSource(Collection<? extends MediaSource> sources) {
        // When nothing is current, the list's first element becomes current, which may be an
        // earlier entry rather than one just added.
        this.sources.addAll(sources);
        if (currentSource == null && this.sources.size() > 0) {
            currentSource = this.sources.get(0);
        }
    }

    /**
     * currentSource is left as is, so it may point to a source no longer listed; the switch
     * methods then start from index -1.
     */
    public void removeSource(int index) {
        sources.remove(index);
    }

    public void removeSource(MediaSource source) {
        sources.remove(source);
    }

    public void removeAllSource() {
        sources.clear();
    }
}
