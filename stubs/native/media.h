/* Stand-in for the camera maker's native media libraries (not available): helpers shared by the
 * JNI stand-ins - reading a media file (local path, file:// or http://), MP4 duration and frame
 * size, the JPEG comment, and writing a JPEG scaled to a height. */
#ifndef STANDIN_MEDIA_H
#define STANDIN_MEDIA_H

#include <stddef.h>

/* Reads up to max bytes of a local file or an http URL; returns the byte count or -1. */
long media_read(const char *uri, unsigned char *buf, size_t max);
/* True when a TCP connection to the host and port of a network URL can be opened. */
int media_reachable(const char *uri);
/* Duration (ms) and first video track size from an MP4 header in buf; 0 when not found. */
int mp4_info(const unsigned char *buf, long len, long *duration_ms, int *width, int *height);
/* Text of the first JPEG comment segment, or NULL; the caller frees it. */
char *jpeg_comment(const unsigned char *buf, long len);
/* Writes src (a JPEG) to dst as a JPEG target_height pixels high (0 keeps the size); 0 or < 0. */
int jpeg_scale(const char *src, const char *dst, int target_height);
/* Copies a file; 0 or < 0. */
int file_copy(const char *src, const char *dst);

#define MEDIA_ERROR_IO (-1004)
#define MEDIA_ERROR_UNSUPPORTED (-1010)

#endif
