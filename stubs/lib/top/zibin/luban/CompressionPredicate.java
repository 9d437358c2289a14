// Stand-in for Luban's filter: a path for which apply answers false is handed back uncompressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
