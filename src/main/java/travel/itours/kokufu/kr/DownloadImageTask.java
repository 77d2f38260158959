package travel.itours.kokufu.kr;

/**
 * Type of the image-download fields that the detail screens declare; no line uses a member of it.
 */
public class DownloadImageTask {
}
