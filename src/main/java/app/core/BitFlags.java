/*
 * Stores a set of bit flags in one int, starting at FLAG_1 | FLAG_2 | FLAG_32 = 1 + 2 + 32 = 35
 * unless a value is passed in.
 */
package app.core;

/*
 * 采用位运算的方法来设置标记， 最多可同时设置32个key（java int 类型的长度）
 */
public class BitFlags {

	private int flags = defaultFlags();// cache the flags

	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 1 << 1;
	public static final int FLAG_4 = 1 << 2;
	public static final int FLAG_8 = 1 << 3;
	public static final int FLAG_16 = 1 << 4;
	public static final int FLAG_32 = 1 << 5;

	public BitFlags() {
	}

	public BitFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(int newFlags){
		this.flags = newFlags;
	}

	public void addFlags(int flag) {
		this.flags |= flag;
	}

	public boolean hasFlag(int flag) {
		// True only if every bit of flag is set: on 35, hasFlag(FLAG_1 | FLAG_4) gives 35 & 5 = 1,
		// not 5, so false; hasFlag(0) is always true.
		return (this.flags & flag) == flag;
	}

	public static int defaultFlags() {
		return (FLAG_1 | FLAG_2 | FLAG_32);
	}
}
