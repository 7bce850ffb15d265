/*
 * Mutable record of one download file: its URL, name, total and downloaded sizes, index and MD5
 * string; toString prints these fields inside braces as comma-separated key=value pairs.
 */
package app.download.model

class DownloadFileInfo(@JvmField var url: String, @JvmField var name: String, @JvmField var size: Long, @JvmField var downloadedSize: Long, @JvmField var index: Int, @JvmField var md5: String) {

    override fun toString(): String {
        val builder = StringBuilder()
        // Output order differs from constructor order, e.g. {name=a, index=0, downloadedSize=5,
        // size=9, url=u, md5=m}.
        builder.append("{")
            .append("name=")
            .append(name)
            .append(", ")
            .append("index=")
            .append(index)
            .append(", ")
            .append("downloadedSize=")
            .append(downloadedSize)
            .append(", ")
            .append("size=")
            .append(size)
            .append(", ")
            .append("url=")
            .append(url)
            .append(", ")
            .append("md5=")
            .append(md5)
            .append("}")
        return builder.toString()
    }
}
