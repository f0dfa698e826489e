/* Stand-in for the camera maker's native media libraries: see media.h. */
#include "media.h"

#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>
#ifdef HAVE_JPEG
#include <jpeglib.h>
#endif

static const char *local_path(const char *uri) {
    if (strncmp(uri, "file://", 7) == 0) return uri + 7;
    return uri[0] == '/' ? uri : NULL;
}

/* Splits scheme://host[:port]/path; returns the socket or -1. */
static int media_connect(const char *uri, char *path, size_t path_len) {
    const char *p = strstr(uri, "://");
    if (!p) return -1;
    p += 3;
    char host[256], port[8];
    const char *slash = strchr(p, '/');
    size_t hl = slash ? (size_t)(slash - p) : strlen(p);
    if (hl >= sizeof(host)) return -1;
    memcpy(host, p, hl);
    host[hl] = 0;
    snprintf(path, path_len, "%s", slash ? slash : "/");
    strcpy(port, strncmp(uri, "rtsp", 4) == 0 ? "554" : "80");
    char *colon = strchr(host, ':');
    if (colon) {
        *colon = 0;
        snprintf(port, sizeof(port), "%s", colon + 1);
    }
    struct addrinfo hints = {0}, *res;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    int fd = socket(res->ai_family, SOCK_STREAM, 0);
    struct timeval tv = {3, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
    if (fd < 0 || connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
        if (fd >= 0) close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

int media_reachable(const char *uri) {
    char path[1024];
    int fd = media_connect(uri, path, sizeof(path));
    if (fd < 0) return 0;
    close(fd);
    return 1;
}

long media_read(const char *uri, unsigned char *buf, size_t max) {
    const char *path = local_path(uri);
    if (path) {
        FILE *f = fopen(path, "rb");
        if (!f) return -1;
        long n = (long)fread(buf, 1, max, f);
        fclose(f);
        return n;
    }
    if (strncmp(uri, "http://", 7) != 0) return -1;
    char req_path[1024], req[1400];
    int fd = media_connect(uri, req_path, sizeof(req_path));
    if (fd < 0) return -1;
    snprintf(req, sizeof(req), "GET %s HTTP/1.0\r\nRange: bytes=0-%zu\r\nConnection: close\r\n\r\n", req_path, max - 1);
    if (write(fd, req, strlen(req)) < 0) {
        close(fd);
        return -1;
    }
    long total = 0, n;
    while (total < (long)max && (n = read(fd, buf + total, max - total)) > 0) total += n;
    close(fd);
    if (total < 12 || strncmp((char *)buf, "HTTP/", 5) != 0 || (strstr((char *)buf, " 200") == NULL && strstr((char *)buf, " 206") == NULL)) return -1;
    unsigned char *body = NULL;
    for (long i = 0; i + 3 < total; i++) {
        if (memcmp(buf + i, "\r\n\r\n", 4) == 0) { body = buf + i + 4; break; }
    }
    if (!body) return -1;
    long len = total - (body - buf);
    memmove(buf, body, len);
    return len;
}

static unsigned long be32(const unsigned char *p) {
    return ((unsigned long)p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3];
}

/* Walks the boxes in [start, end); descends into moov and trak. */
static void mp4_walk(const unsigned char *buf, long start, long end, long *dur, int *w, int *h) {
    long pos = start;
    while (pos + 8 <= end) {
        unsigned long size = be32(buf + pos);
        const unsigned char *type = buf + pos + 4;
        if (size < 8 || pos + (long)size > end) size = end - pos;
        if (memcmp(type, "moov", 4) == 0 || memcmp(type, "trak", 4) == 0) {
            mp4_walk(buf, pos + 8, pos + size, dur, w, h);
        } else if (memcmp(type, "mvhd", 4) == 0 && pos + 32 <= end) {
            const unsigned char *b = buf + pos + 8;
            if (b[0] == 1 && pos + 44 <= end) {
                unsigned long scale = be32(b + 20);
                unsigned long long d = ((unsigned long long)be32(b + 24) << 32) | be32(b + 28);
                if (scale) *dur = (long)(d * 1000 / scale);
            } else {
                unsigned long scale = be32(b + 12);
                if (scale) *dur = (long)((unsigned long long)be32(b + 16) * 1000 / scale);
            }
        } else if (memcmp(type, "tkhd", 4) == 0 && *w == 0) {
            const unsigned char *b = buf + pos + 8;
            long off = b[0] == 1 ? 88 : 76;
            if (pos + 8 + off + 8 <= end) {
                *w = (int)(be32(b + off) >> 16);
                *h = (int)(be32(b + off + 4) >> 16);
            }
        }
        pos += size;
    }
}

int mp4_info(const unsigned char *buf, long len, long *duration_ms, int *width, int *height) {
    *duration_ms = 0;
    *width = *height = 0;
    mp4_walk(buf, 0, len, duration_ms, width, height);
    return *duration_ms > 0;
}

char *jpeg_comment(const unsigned char *buf, long len) {
    if (len < 4 || buf[0] != 0xFF || buf[1] != 0xD8) return NULL;
    long pos = 2;
    while (pos + 4 <= len && buf[pos] == 0xFF) {
        int marker = buf[pos + 1];
        long seg = (buf[pos + 2] << 8) | buf[pos + 3];
        if (marker == 0xDA || seg < 2) break;
        if (marker == 0xFE && pos + 2 + seg <= len) {
            char *text = malloc(seg - 1);
            memcpy(text, buf + pos + 4, seg - 2);
            text[seg - 2] = 0;
            return text;
        }
        pos += 2 + seg;
    }
    return NULL;
}

int file_copy(const char *src, const char *dst) {
    FILE *in = fopen(src, "rb"), *out = in ? fopen(dst, "wb") : NULL;
    if (!in || !out) {
        if (in) fclose(in);
        return MEDIA_ERROR_IO;
    }
    unsigned char block[65536];
    size_t n;
    while ((n = fread(block, 1, sizeof(block), in)) > 0) fwrite(block, 1, n, out);
    fclose(in);
    return fclose(out) == 0 ? 0 : MEDIA_ERROR_IO;
}

#ifdef HAVE_JPEG
int jpeg_scale(const char *src, const char *dst, int target_height) {
    FILE *in = fopen(src, "rb");
    if (!in) return MEDIA_ERROR_IO;
    unsigned char magic[2] = {0};
    if (fread(magic, 1, 2, in) != 2 || magic[0] != 0xFF || magic[1] != 0xD8) {
        fclose(in);
        return MEDIA_ERROR_UNSUPPORTED;
    }
    rewind(in);
    struct jpeg_decompress_struct d;
    struct jpeg_error_mgr err;
    d.err = jpeg_std_error(&err);
    jpeg_create_decompress(&d);
    jpeg_stdio_src(&d, in);
    jpeg_read_header(&d, TRUE);
    d.out_color_space = JCS_RGB;
    /* Decode at the smallest eighth-step size still at least the target height. */
    if (target_height > 0 && target_height < (int)d.image_height) {
        d.scale_denom = 8;
        d.scale_num = (target_height * 8 + d.image_height - 1) / d.image_height;
        if (d.scale_num < 1) d.scale_num = 1;
    }
    jpeg_start_decompress(&d);
    int sw = d.output_width, sh = d.output_height;
    unsigned char *pixels = malloc((size_t)sw * sh * 3);
    while (d.output_scanline < d.output_height) {
        unsigned char *row = pixels + (size_t)d.output_scanline * sw * 3;
        jpeg_read_scanlines(&d, &row, 1);
    }
    jpeg_finish_decompress(&d);
    jpeg_destroy_decompress(&d);
    fclose(in);

    int th = target_height > 0 && target_height < sh ? target_height : sh;
    int tw = (int)((long)sw * th / sh);
    if (tw < 1) tw = 1;
    FILE *out = fopen(dst, "wb");
    if (!out) {
        free(pixels);
        return MEDIA_ERROR_IO;
    }
    struct jpeg_compress_struct c;
    c.err = jpeg_std_error(&err);
    jpeg_create_compress(&c);
    jpeg_stdio_dest(&c, out);
    c.image_width = tw;
    c.image_height = th;
    c.input_components = 3;
    c.in_color_space = JCS_RGB;
    jpeg_set_defaults(&c);
    jpeg_set_quality(&c, 90, TRUE);
    jpeg_start_compress(&c, TRUE);
    unsigned char *row = malloc((size_t)tw * 3);
    while (c.next_scanline < c.image_height) {
        /* Nearest source pixel for each target pixel. */
        const unsigned char *srow = pixels + (size_t)(c.next_scanline * sh / th) * sw * 3;
        for (int x = 0; x < tw; x++) memcpy(row + x * 3, srow + (size_t)(x * sw / tw) * 3, 3);
        jpeg_write_scanlines(&c, &row, 1);
    }
    jpeg_finish_compress(&c);
    jpeg_destroy_compress(&c);
    free(row);
    free(pixels);
    return fclose(out) == 0 ? 0 : MEDIA_ERROR_IO;
}
#else
/* Built without libjpeg: the image is written unscaled. */
int jpeg_scale(const char *src, const char *dst, int target_height) {
    (void)target_height;
    return file_copy(src, dst);
}
#endif
