/*
 * MelvaVoJNI: the native side of Viewer.Imaging.Dataset.PixelArray (16-bit pixel blocks held
 * outside the Java heap) and of Viewer.Util.CDBurningUtilities.getRecorderDriveLetter.
 *
 * A pixel block is a header holding its sample count, followed by the samples. PixelArray keeps
 * the address of the samples in its mNativePointer field and the sample count in mImageSize.
 * Copies address the samples as rows: row r of a buffer starts at sample
 * (interleave + r * columns) * count, where count is the number of samples copied per row.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#ifdef _WIN32
#include <windows.h>
#endif

typedef struct {
    jlong size;
} BlockHeader;

static jfieldID pointerField;
static jfieldID sizeField;
static volatile jlong totalAllocatedBytes = 0;
static volatile jint totalAllocatedBuffers = 0;

static void throwNew(JNIEnv *env, const char *className, const char *message)
{
    jclass exceptionClass = (*env)->FindClass(env, className);
    if (exceptionClass != NULL) {
        (*env)->ThrowNew(env, exceptionClass, message);
    }
}

static jshort *samplesOf(JNIEnv *env, jobject array)
{
    jshort *samples = (jshort *) (intptr_t) (*env)->GetLongField(env, array, pointerField);
    if (samples == NULL) {
        throwNew(env, "java/lang/IllegalStateException", "Pixel array is not allocated");
    }
    return samples;
}

static jint sizeOf(JNIEnv *env, jobject array)
{
    return (*env)->GetIntField(env, array, sizeField);
}

/* True when [offset, offset + count) lies within [0, size); otherwise throws. */
static int checkRange(JNIEnv *env, jlong offset, jlong count, jlong size)
{
    if (offset < 0 || count < 0 || offset + count > size) {
        throwNew(env, "java/lang/IndexOutOfBoundsException", "Pixel index out of range");
        return 0;
    }
    return 1;
}

/* Checks every row of a strided region: rows start at (interleave + r * columns) * count. */
static int checkRows(JNIEnv *env, jint interleave, jint columns, jint rows, jint count, jlong size)
{
    if (rows <= 0 || count <= 0) {
        return 1;
    }
    jlong first = (jlong) interleave * count;
    jlong last = ((jlong) interleave + (jlong) (rows - 1) * columns) * count;
    return checkRange(env, first < last ? first : last, count, size)
        && checkRange(env, first < last ? last : first, count, size);
}

JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_nativeInitClass(JNIEnv *env, jclass cls)
{
    pointerField = (*env)->GetFieldID(env, cls, "mNativePointer", "J");
    if (pointerField == NULL) {
        return;
    }
    sizeField = (*env)->GetFieldID(env, cls, "mImageSize", "I");
}

JNIEXPORT jlong JNICALL Java_Viewer_Imaging_Dataset_PixelArray_getTotalAllocatedBytes(JNIEnv *env, jclass cls)
{
    return __atomic_load_n(&totalAllocatedBytes, __ATOMIC_SEQ_CST);
}

JNIEXPORT jint JNICALL Java_Viewer_Imaging_Dataset_PixelArray_getTotalAllocatedBuffers(JNIEnv *env, jclass cls)
{
    return __atomic_load_n(&totalAllocatedBuffers, __ATOMIC_SEQ_CST);
}

JNIEXPORT jlong JNICALL Java_Viewer_Imaging_Dataset_PixelArray_nativeAllocate(JNIEnv *env, jobject self, jint size)
{
    if (size < 0) {
        throwNew(env, "java/lang/IllegalArgumentException", "Negative pixel count");
        return 0;
    }
    jlong bytes = (jlong) size * (jlong) sizeof(jshort);
    BlockHeader *header = calloc(1, sizeof(BlockHeader) + (size_t) bytes);
    if (header == NULL) {
        throwNew(env, "java/lang/OutOfMemoryError", "Cannot allocate native pixel memory");
        return 0;
    }
    header->size = size;
    __atomic_add_fetch(&totalAllocatedBytes, bytes, __ATOMIC_SEQ_CST);
    __atomic_add_fetch(&totalAllocatedBuffers, 1, __ATOMIC_SEQ_CST);
    return (jlong) (intptr_t) (header + 1);
}

JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_nativeRelease(JNIEnv *env, jobject self, jlong pointer)
{
    if (pointer == 0) {
        return;
    }
    BlockHeader *header = ((BlockHeader *) (intptr_t) pointer) - 1;
    __atomic_sub_fetch(&totalAllocatedBytes, header->size * (jlong) sizeof(jshort), __ATOMIC_SEQ_CST);
    __atomic_sub_fetch(&totalAllocatedBuffers, 1, __ATOMIC_SEQ_CST);
    free(header);
}

/* Writes count samples from pixels[srcOffset] on into the block at dstOffset. */
JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_setPixelValues(JNIEnv *env, jobject self,
        jshortArray pixels, jint srcOffset, jint dstOffset, jint count)
{
    jshort *samples = samplesOf(env, self);
    if (samples == NULL || !checkRange(env, dstOffset, count, sizeOf(env, self))) {
        return;
    }
    (*env)->GetShortArrayRegion(env, pixels, srcOffset, count, samples + dstOffset);
}

/* Reads count samples from the block at srcOffset into dst[dstOffset] on. */
JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_nativeGetPixelValues(JNIEnv *env, jobject self,
        jint srcOffset, jshortArray dst, jint dstOffset, jint count)
{
    jshort *samples = samplesOf(env, self);
    if (samples == NULL || !checkRange(env, srcOffset, count, sizeOf(env, self))) {
        return;
    }
    (*env)->SetShortArrayRegion(env, dst, dstOffset, count, samples + srcOffset);
}

JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_copyPixelsToShortArray(JNIEnv *env, jobject self,
        jlong pointer)
{
    jshort *samples = samplesOf(env, self);
    if (samples != NULL) {
        memcpy((void *) (intptr_t) pointer, samples, (size_t) sizeOf(env, self) * sizeof(jshort));
    }
}

JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_copyPixelsFromShortArray(JNIEnv *env, jobject self,
        jlong pointer)
{
    jshort *samples = samplesOf(env, self);
    if (samples != NULL) {
        memcpy(samples, (const void *) (intptr_t) pointer, (size_t) sizeOf(env, self) * sizeof(jshort));
    }
}

/* The sample as a signed 16-bit value. */
JNIEXPORT jint JNICALL Java_Viewer_Imaging_Dataset_PixelArray_getPixel(JNIEnv *env, jobject self, jint index)
{
    jshort *samples = samplesOf(env, self);
    if (samples == NULL || !checkRange(env, index, 1, sizeOf(env, self))) {
        return 0;
    }
    return samples[index];
}

JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_setPixel(JNIEnv *env, jobject self, jint index,
        jshort value)
{
    jshort *samples = samplesOf(env, self);
    if (samples != NULL && checkRange(env, index, 1, sizeOf(env, self))) {
        samples[index] = value;
    }
}

JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_fill(JNIEnv *env, jobject self, jshort value)
{
    jshort *samples = samplesOf(env, self);
    if (samples == NULL) {
        return;
    }
    jint size = sizeOf(env, self);
    for (jint i = 0; i < size; i++) {
        samples[i] = value;
    }
}

/*
 * Writes count samples from pixels[srcOffset] on, each repeated repetition times, into the block
 * from dstOffset on: a grey sample becomes the three equal samples of a colour pixel.
 */
JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_setReplicatedPixelValues(JNIEnv *env, jobject self,
        jshortArray pixels, jint srcOffset, jint dstOffset, jint count, jint repetition)
{
    jshort *samples = samplesOf(env, self);
    if (samples == NULL || count <= 0 || repetition <= 0
            || !checkRange(env, dstOffset, (jlong) count * repetition, sizeOf(env, self))) {
        return;
    }
    jshort *source = malloc((size_t) count * sizeof(jshort));
    if (source == NULL) {
        throwNew(env, "java/lang/OutOfMemoryError", "Cannot allocate native pixel memory");
        return;
    }
    (*env)->GetShortArrayRegion(env, pixels, srcOffset, count, source);
    if (!(*env)->ExceptionCheck(env)) {
        jshort *target = samples + dstOffset;
        for (jint i = 0; i < count; i++) {
            for (jint j = 0; j < repetition; j++) {
                *target++ = source[i];
            }
        }
    }
    free(source);
}

/*
 * Mirrors an image of height rows by width pixels left to right. Each pixel is components samples,
 * which keep their order.
 */
JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_reverseColumns(JNIEnv *env, jobject self,
        jint width, jint height, jint components)
{
    jshort *samples = samplesOf(env, self);
    if (samples == NULL || width <= 0 || height <= 0 || components <= 0
            || !checkRange(env, 0, (jlong) width * height * components, sizeOf(env, self))) {
        return;
    }
    jint rowLength = width * components;
    for (jint row = 0; row < height; row++) {
        jshort *left = samples + (jlong) row * rowLength;
        jshort *right = left + rowLength - components;
        while (left < right) {
            for (jint c = 0; c < components; c++) {
                jshort swap = left[c];
                left[c] = right[c];
                right[c] = swap;
            }
            left += components;
            right -= components;
        }
    }
}

/* Mirrors an image of height rows by width pixels of components samples top to bottom. */
JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_reverseRows(JNIEnv *env, jobject self,
        jint width, jint height, jint components)
{
    jshort *samples = samplesOf(env, self);
    if (samples == NULL || width <= 0 || height <= 0 || components <= 0
            || !checkRange(env, 0, (jlong) width * height * components, sizeOf(env, self))) {
        return;
    }
    size_t rowBytes = (size_t) width * components * sizeof(jshort);
    jshort *swap = malloc(rowBytes);
    if (swap == NULL) {
        throwNew(env, "java/lang/OutOfMemoryError", "Cannot allocate native pixel memory");
        return;
    }
    jint rowLength = width * components;
    for (jint top = 0, bottom = height - 1; top < bottom; top++, bottom--) {
        jshort *upper = samples + (jlong) top * rowLength;
        jshort *lower = samples + (jlong) bottom * rowLength;
        memcpy(swap, upper, rowBytes);
        memcpy(upper, lower, rowBytes);
        memcpy(lower, swap, rowBytes);
    }
    free(swap);
}

/*
 * Copies rows of count samples: source row r starts at (srcInterleave + r * srcColumns) * count,
 * destination row r at (dstInterleave + r * dstColumns) * count.
 */
JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_nativeCopyPixels(JNIEnv *env, jobject self,
        jint srcInterleave, jint srcColumns, jobject dst, jint dstInterleave, jint dstColumns, jint rows, jint count)
{
    jshort *source = samplesOf(env, self);
    if (source == NULL) {
        return;
    }
    jshort *target = samplesOf(env, dst);
    if (target == NULL
            || !checkRows(env, srcInterleave, srcColumns, rows, count, sizeOf(env, self))
            || !checkRows(env, dstInterleave, dstColumns, rows, count, sizeOf(env, dst))) {
        return;
    }
    for (jint r = 0; r < rows; r++) {
        memmove(target + ((jlong) dstInterleave + (jlong) r * dstColumns) * count,
                source + ((jlong) srcInterleave + (jlong) r * srcColumns) * count,
                (size_t) count * sizeof(jshort));
    }
}

/* As nativeCopyPixels, into an int array; the samples are read as unsigned 16-bit values. */
JNIEXPORT void JNICALL Java_Viewer_Imaging_Dataset_PixelArray_copyPixelsToInt(JNIEnv *env, jobject self,
        jint srcInterleave, jint srcColumns, jintArray dst, jint dstInterleave, jint dstColumns, jint rows, jint count)
{
    jshort *source = samplesOf(env, self);
    if (source == NULL || rows <= 0 || count <= 0
            || !checkRows(env, srcInterleave, srcColumns, rows, count, sizeOf(env, self))
            || !checkRows(env, dstInterleave, dstColumns, rows, count, (*env)->GetArrayLength(env, dst))) {
        return;
    }
    jint *target = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    if (target == NULL) {
        return;
    }
    for (jint r = 0; r < rows; r++) {
        const jshort *from = source + ((jlong) srcInterleave + (jlong) r * srcColumns) * count;
        jint *to = target + ((jlong) dstInterleave + (jlong) r * dstColumns) * count;
        for (jint c = 0; c < count; c++) {
            to[c] = (uint16_t) from[c];
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dst, target, 0);
}

/* The root of the first CD or DVD drive, such as "E:\", or null when there is none. */
JNIEXPORT jstring JNICALL Java_Viewer_Util_CDBurningUtilities_getRecorderDriveLetter(JNIEnv *env, jclass cls)
{
#ifdef _WIN32
    char drives[256];
    DWORD length = GetLogicalDriveStringsA(sizeof(drives), drives);
    if (length == 0 || length > sizeof(drives)) {
        return NULL;
    }
    for (char *drive = drives; *drive != '\0'; drive += strlen(drive) + 1) {
        if (GetDriveTypeA(drive) == DRIVE_CDROM) {
            return (*env)->NewStringUTF(env, drive);
        }
    }
#endif
    return NULL;
}
