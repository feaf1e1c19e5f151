/*
 * Encrypts or decrypts one 16-byte block purely by table lookups. The constructor reads a whole
 * key-table stream into memory and parses it into RoundKeys for one direction only. cryptBlock
 * then runs the block through a first T-box stage, rounds - 1 pairs of T2 and T3 column stages,
 * and a last T-box stage, folding partial results with nibble mix tables instead of arithmetic.
 * Block and Words keep a long view and a one-int-per-byte view of the same data, and every step
 * that writes one view updates the other.
 */
package com.lanrelor.reunion.whitebox;

import com.lanrelor.reunion.bytes.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * 基于查表的分组加解密实现
 */
public class WhiteBoxCipher extends BlockCipher {

    /**
     * Only the table set for the direction chosen in the constructor is filled; the other field
     * stays null.
     */
    private RoundKeys encKeys;
    private RoundKeys decKeys;

    //加密置换表. mapping i -> Sbox[ encPermutation[i] ]
    private static final int[] encPermutation = {0, 5, 10, 15,
            4, 9, 14, 3,
            8, 13, 2, 7,
            12, 1, 6, 11};

    //解密置换表. mapping i -> Sbox[ decPermutation[i] ]
    private static final int[] decPermutation = {0, 13, 10, 7,
            4, 1, 14, 11,
            8, 5, 2, 15,
            12, 9, 6, 3};

    /**
     * 构造函数
     *
     * @param isEnc true表示构造加密对象，false表示构造解密对象
     * @param ins   输入流，用于读取字节表文件（enc_key, dec_key）
     */
    WhiteBoxCipher(boolean isEnc, InputStream ins) {
        super();
        init();

        System.currentTimeMillis();

        loadKeys(isEnc, ins); //初始化密钥
        System.currentTimeMillis();
    }


    /**
     * Tables store two 4-bit entries per int. For an even index i it returns key[i/2] >> 4; for an
     * odd one it returns the int itself, whose low nibble callers keep by masking. With i up to
     * 255, key needs at least 128 entries.
     */
    private static int nibbleAt(int[] key, int i) {
        int tmp = key[i / 2];
        return (i % 2 == 0) ? (tmp >> 4) : tmp;
    }


    /**
     * 拷贝块. 源块保持不变，dst = src
     *
     * @param src 源块，只读
     * @param dst 目标块
     */
    private static void copyBlock(Block src, Block dst) {
        // Fresh arrays are copied in because mixBlock later writes into dst in place; sharing the
        // table's arrays would overwrite the T-box entries for later calls.
        dst.setLongs(Arrays.copyOf(src.getLongs(), src.getLongs().length));
        dst.setInts(Arrays.copyOf(src.getInts(), src.getInts().length));
    }


    /**
     * Combines two 16-byte blocks byte by byte through 32 nibble tables, two per byte. For
     * first=0x3A and second=0xC5, A=0x3C (60) and B=0xA5 (165). The result's high nibble comes
     * from keys[2i] at 60 (key[30] >> 4) and its low nibble from keys[2i+1] at 165 (low nibble of
     * key[82]). dst may be first, since each position is read before it is written.
     */
    private static void mixBlock(Block dst, Block first, Block second, int[][] keys) {
        for (int i = 0; i < 16; i++) {
            int A = ByteUtils.toUnsignedInt((first.getInt(i) & 0xF0) ^ (second.getInt(i) >> 4));
            int B = ByteUtils.toUnsignedInt((first.getInt(i) << 4) ^ (second.getInt(i) & 0x0F));
            int tmpA1 = ByteUtils.toUnsignedInt(nibbleAt(keys[2 * i], A));
            int tmpA2A0 = ByteUtils.toUnsignedInt(nibbleAt(keys[2 * i + 1], B));

            int tmp = (tmpA1 << 4) ^ (tmpA2A0 & 0x0F);
            dst.setInt(i, ByteUtils.toUnsignedInt(tmp));
        }

        // Rebuilds the four longs from the new bytes, four little-endian bytes per long, so both
        // views agree.
        dst.setLongs(ByteUtils.intsToLongs(dst.getInts()));
    }


    /**
     * Gathers the reduced column words temp32[0], [4], [8] and [12] into the 128-bit state; long
     * 0x04030201 in slot i becomes ints 1, 2, 3, 4 at positions 4i to 4i+3.
     */
    private void loadWords(Block words128, Words[] words32) {
        for (int i = 0; i < 4; i++) {
            long tmp = words32[i * 4].getLong();
            words128.setLong(i, tmp);
            int[] tmpInts = ByteUtils.longToInts(tmp);
            for (int j = i * 4, k = 0; j < i * 4 + 4; j++, k++)
                words128.setInt(j, tmpInts[k]);
        }
    }


    /**
     * Same nibble combination as mixBlock over one 4-byte word, using tables keys[0] to keys[7];
     * the long is then rebuilt as an unsigned little-endian value.
     */
    private static void mixWords(Words dst, Words first, Words second, int[][] keys) {
        for (int i = 0; i < 4; i++) {
            int A = ByteUtils.toUnsignedInt((first.getInt(i) & 0xF0) ^ (second.getInt(i) >> 4));
            int B = ByteUtils.toUnsignedInt((first.getInt(i) << 4) ^ (second.getInt(i) & 0x0F));

            int tmpA1 = ByteUtils.toUnsignedInt(nibbleAt(keys[2 * i], A));

            int tmpA2A0 = ByteUtils.toUnsignedInt(nibbleAt(keys[2 * i + 1], B));

            int tmp = (tmpA1 << 4) ^ (tmpA2A0 & 0x0F);
            dst.setInt(i, ByteUtils.toUnsignedInt(tmp));
        }

        dst.setLong(ByteUtils.intsToUnsignedLong(dst.getInts()));
    }

    private void loadKeys(boolean isEnc, InputStream ins) {
        DataInputStream dins = null;

        try {
            dins = new DataInputStream(ins);

            //load key content from InputStream, to its end (available() may report less).
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[512]; //read buffer.

            int len;
            while ((len = dins.read(buffer)) != -1) {
                content.write(buffer, 0, len);
            }

            // Parsing starts at 0 and stops at the bytes actually read.
            ByteBuffer bb = ByteBuffer.wrap(content.toByteArray());

            // Both branches differ only in the flag passed on, which decides the field that
            // receives the parsed tables.
            if (isEnc)  //加密
            {
                parseKeys(true, bb);
            } else  //解密
            {
                parseKeys(false, bb);
            }
        } catch (Exception e) {

            String keyFile = isEnc ? "enc_key" : "dec_key";

            String str = String.format("初始化%s失败，请确保%s文件存在",
                    isEnc ? "加密表" : "解密表", keyFile);

            // Any failure while reading or parsing becomes an unchecked exception whose message
            // names the table and its file, enc_key or dec_key.
            throw new RuntimeException(str);
        } finally {
            //无论是否异常，都关闭资源

            if (dins != null) {
                try {
                    // Closing the DataInputStream also closes the caller's stream; a close failure
                    // is only printed.
                    dins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * When parse returns false, no field is assigned, so the key field for that direction stays
     * null; only a successful decryption parse sets decryptReady.
     */
    private void parseKeys(boolean isEnc, ByteBuffer bb) {
        KeyParser parser = new KeyParser();
        RoundKeys keys = new RoundKeys();

        if (isEnc && parser.parse(keys, bb)) //解析密表
        {
            encKeys = keys;
        } else if (!isEnc && parser.parse(keys, bb)) //解析密表
        {
            decryptReady = true;
            decKeys = keys;
        }
    }


    /**
     * 加密/解密核心方法
     *
     * @param block 128比特块 (x0, x1, x2, ..., x15);
     * @param iv    存放加密/解密结果 (x0, x1, x2, ..., x15) .
     */
    @Override
    protected void cryptBlock(Block block, List<Integer> iv, boolean isEnc) {
        // Selects the tables and the byte permutation for the direction. The permutation picks
        // which state byte each T2 lookup and each last-stage lookup reads, e.g. position 1 reads
        // state byte 5 when encrypting and byte 13 when decrypting.
        RoundKeys keys;
        if (isEnc) keys = encKeys;
        else keys = decKeys;

        //参看常量encPermutation, decPermutation
        int[] permutation;
        if (isEnc) permutation = encPermutation;
        else permutation = decPermutation;

        //每轮的结果
        Block stateBytes = new Block();

        //第一阶段T盒查表结果
        Block[] temp128_1 = new Block[16];
        for (int i = 0; i < 16; i++) temp128_1[i] = new Block();

        //最后阶段T盒查表结果
        Block[] temp128_2 = new Block[16];
        for (int i = 0; i < 16; i++) temp128_2[i] = new Block();

        //临时保存32比特结果
        Words[] temp32 = new Words[16];
        for (int i = 0; i < 16; i++) temp32[i] = new Words();


        /* 读取T盒 */
        for (int i = 0; i < 16; i++) {
            // Each input byte, which must be 0 to 255, picks one 128-bit partial result from its
            // own table tBoxes[0][i].
            copyBlock(keys.tBoxes[0][i][block.getInt(i)], temp128_1[i]);
        }

        /* 融合T盒（第1阶段一） */
        for (int i = 0; i < 8; i++) {
            // The 16 partial blocks are folded pairwise into slot 0 in four levels (8, 4, 2, then
            // 1 merge), using mix tables 0-7, 8-11, 12-13 and 14 of the stage.
            mixBlock(temp128_1[2 * i], temp128_1[2 * i], temp128_1[2 * i + 1], keys.tBoxMixTables[0][i]);
        }


        /* 融合T盒（第1阶段二） */
        for (int i = 0; i < 4; i++) {
            mixBlock(temp128_1[4 * i], temp128_1[4 * i], temp128_1[4 * i + 2], keys.tBoxMixTables[0][i + 8]);
        }


        /* 融合T盒（第1阶段三） */
        for (int i = 0; i < 2; i++) {
            mixBlock(temp128_1[8 * i], temp128_1[8 * i], temp128_1[8 * i + 4], keys.tBoxMixTables[0][i + 12]);
        }


        /* 融合T盒（第1阶段四） */
        mixBlock(temp128_1[0], temp128_1[0], temp128_1[8], keys.tBoxMixTables[0][14]);

        //拷贝块
        copyBlock(temp128_1[0], stateBytes);

        //逐轮查表
        for (int round = 0; round < rounds - 1; round++) {
            // Each column j = 0, 4, 8, 12 uses four lookups and three merges; its mix tables start
            // at j/4*3, so column 8 uses tables 6, 7 and 8, giving 12 per round.
            for (int j = 0; j < 16; j += 4) {
                //查T2表
                long tmp_g0 = keys.t2Boxes[round][j + 0][stateBytes.getInt(permutation[j + 0])].getLong();
                temp32[j + 0].setLong(tmp_g0);
                // Both views are set because mixWords reads the bytes while loadWords reads the
                // long.
                temp32[j + 0].setInts(ByteUtils.longToInts(tmp_g0));

                long tmp_g1 = keys.t2Boxes[round][j + 1][stateBytes.getInt(permutation[j + 1])].getLong();
                temp32[j + 1].setLong(tmp_g1);
                temp32[j + 1].setInts(ByteUtils.longToInts(tmp_g1));

                long tmp_g2 = keys.t2Boxes[round][j + 2][stateBytes.getInt(permutation[j + 2])].getLong();
                temp32[j + 2].setLong(tmp_g2);
                temp32[j + 2].setInts(ByteUtils.longToInts(tmp_g2));


                long tmp_g3 = keys.t2Boxes[round][j + 3][stateBytes.getInt(permutation[j + 3])].getLong();
                temp32[j + 3].setLong(tmp_g3);
                temp32[j + 3].setInts(ByteUtils.longToInts(tmp_g3));


                /* 融合T2（第1阶段一） */
                mixWords(temp32[j + 0], temp32[j + 0], temp32[j + 1], keys.t2MixTables[round][j / 4 * 3 + 0]);

                /* 融合T2（第1阶段二） */
                mixWords(temp32[j + 2], temp32[j + 2], temp32[j + 3], keys.t2MixTables[round][j / 4 * 3 + 1]);

                /* 融合T2（第1阶段三） */
                mixWords(temp32[j + 0], temp32[j + 0], temp32[j + 2], keys.t2MixTables[round][j / 4 * 3 + 2]);
            }

            //收集数据
            loadWords(stateBytes, temp32);

            // The T3 lookups read the state bytes in place, without the permutation.
            for (int j = 0; j < 16; j += 4) {
                //查T3表
                long tmp_h0 = keys.t3Boxes[round][j + 0][stateBytes.getInt(j + 0)].getLong();
                temp32[j + 0].setLong(tmp_h0);
                temp32[j + 0].setInts(ByteUtils.longToInts(tmp_h0));

                long tmp_h1 = keys.t3Boxes[round][j + 1][stateBytes.getInt(j + 1)].getLong();
                temp32[j + 1].setLong(tmp_h1);
                temp32[j + 1].setInts(ByteUtils.longToInts(tmp_h1));

                long tmp_h2 = keys.t3Boxes[round][j + 2][stateBytes.getInt(j + 2)].getLong();
                temp32[j + 2].setLong(tmp_h2);
                temp32[j + 2].setInts(ByteUtils.longToInts(tmp_h2));

                long tmp_h3 = keys.t3Boxes[round][j + 3][stateBytes.getInt(j + 3)].getLong();
                temp32[j + 3].setLong(tmp_h3);
                temp32[j + 3].setInts(ByteUtils.longToInts(tmp_h3));

                /* 融合T3（第1阶段一） */
                mixWords(temp32[j + 0], temp32[j + 0], temp32[j + 1], keys.t3MixTables[round][j / 4 * 3 + 0]);

                /* 融合T3（第1阶段二） */
                mixWords(temp32[j + 2], temp32[j + 2], temp32[j + 3], keys.t3MixTables[round][j / 4 * 3 + 1]);

                /* 融合T3（第1阶段三） */
                mixWords(temp32[j + 0], temp32[j + 0], temp32[j + 2], keys.t3MixTables[round][j / 4 * 3 + 2]);
            }

            // The reloaded state feeds the next round, or the final T-box stage after the last
            // one; with rounds of 1 or less the loop is skipped entirely.
            loadWords(stateBytes, temp32);

        }


        // The last stage mirrors the first with tBoxes[1] and tBoxMixTables[1], but reads state
        // bytes through the permutation.
        for (int i = 0; i < 16; i++) {
            copyBlock(keys.tBoxes[1][i][stateBytes.getInt(permutation[i])], temp128_2[i]);
        }

        /* 融合T盒（第3阶段一） */
        for (int i = 0; i < 8; i++) {
            mixBlock(temp128_2[2 * i], temp128_2[2 * i], temp128_2[2 * i + 1], keys.tBoxMixTables[1][i]);
        }

        /* 融合T盒（第3阶段二） */
        for (int i = 0; i < 4; i++) {
            mixBlock(temp128_2[4 * i], temp128_2[4 * i], temp128_2[4 * i + 2], keys.tBoxMixTables[1][i + 8]);
        }

        /* 融合T盒（第3阶段三） */
        for (int i = 0; i < 2; i++) {
            mixBlock(temp128_2[8 * i], temp128_2[8 * i], temp128_2[8 * i + 4], keys.tBoxMixTables[1][i + 12]);
        }

        /* 融合T盒（第3阶段四） */
        mixBlock(temp128_2[0], temp128_2[0], temp128_2[8], keys.tBoxMixTables[1][14]);


        // The 16 result bytes are then appended to iv in order, after anything it already holds.
        copyBlock(temp128_2[0], stateBytes);


        //输出结果
        for (int i = 0; i < 16; i++)
            iv.add(stateBytes.getInt(i));
    }
}
