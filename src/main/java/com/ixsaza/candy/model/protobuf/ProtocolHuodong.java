/*
 * Defines six lite protocol-buffer message types for listing an activity's log entries and marking
 * them received, plus a command enum that pairs each request number with its response number.
 * Bytes come in through each type's PARSER, whose private stream constructor reads tags into
 * fields and a presence bit mask and keeps unrecognised fields as raw bytes. They go out through
 * writeTo, which emits only fields whose presence bit is set and then those kept bytes. New
 * messages are assembled in a nested builder whose setters set the same bits, and build checks
 * required fields through isInitialized while the partial build does not. Strings are stored as
 * either String or ByteString and converted on first use, and repeated fields are shared between
 * builder and message under a copy-on-write flag.
 */
package com.ixsaza.candy.model.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder class only: all content is nested static types and interfaces, and the private
 * constructor below keeps it from being instantiated.
 */
public final class ProtocolHuodong {
    private ProtocolHuodong() {
    }

    /**
     * Has nothing to register because every message here extends GeneratedMessageLite directly and
     * declares no extensions, so the registry passed in is left as it was.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    /**
     * Maps the four command kinds to wire numbers: the log list request and response take 768 and
     * 769, the receipt request and response take 770 and 771. getNumber gives the number and
     * valueOf(int) turns it back into a constant.
     */
    public enum TypeCommandHuodong implements Internal.EnumLite {
        CMD_REQ_HUODONG_LOG_LIST(0, 768),
        CMD_RES_HUODONG_LOG_LIST(1, 769),
        CMD_REQ_HUODONG_LOG_RECEIPT(2, 770),
        CMD_RES_HUODONG_LOG_RECEIPT(3, 771);
        
        /**
         * Plain int copies of the same numbers, usable as switch case labels, which need
         * compile-time constants rather than calls to getNumber.
         */
        public static final int CMD_REQ_HUODONG_LOG_LIST_VALUE = 768;
        public static final int CMD_REQ_HUODONG_LOG_RECEIPT_VALUE = 770;
        public static final int CMD_RES_HUODONG_LOG_LIST_VALUE = 769;
        public static final int CMD_RES_HUODONG_LOG_RECEIPT_VALUE = 771;
        /**
         * Number-to-constant lookup handed to the protobuf runtime through internalGetValueMap; it
         * delegates to valueOf(int), so any number outside the four gives null.
         */
        private static Internal.EnumLiteMap<ProtocolHuodong.TypeCommandHuodong> internalValueMap = new Internal.EnumLiteMap<ProtocolHuodong.TypeCommandHuodong>() {
            public ProtocolHuodong.TypeCommandHuodong findValueByNumber(int i) {
                return ProtocolHuodong.TypeCommandHuodong.valueOf(i);
            }
        };
        /**
         * The wire number of this constant, fixed when the constant is created and returned
         * unchanged by getNumber.
         */
        private final int value;

        private TypeCommandHuodong(int index, int value2) {
            this.value = value2;
        }

        public final int getNumber() {
            return this.value;
        }

        /**
         * Overloads the implicit valueOf(String) with a lookup by wire number. Unknown numbers
         * return null instead of throwing, so callers must check the result. Example: valueOf(770)
         * gives CMD_REQ_HUODONG_LOG_RECEIPT, while valueOf(772) gives null.
         */
        public static TypeCommandHuodong valueOf(int value2) {
            switch (value2) {
                case 768:
                    return CMD_REQ_HUODONG_LOG_LIST;
                case 769:
                    return CMD_RES_HUODONG_LOG_LIST;
                case 770:
                    return CMD_REQ_HUODONG_LOG_RECEIPT;
                case 771:
                    return CMD_RES_HUODONG_LOG_RECEIPT;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<TypeCommandHuodong> internalGetValueMap() {
            return internalValueMap;
        }
    }

    /**
     * Reply to a receipt request holding one required unsigned error code, field 1. Bit 1 of
     * bitField0_ records whether the code was present, which is the only way to tell a sent 0 from
     * a code that was never set, since getErrorcode returns 0 in both cases.
     */
    public static final class HuodongLogReceiptResponse extends GeneratedMessageLite implements HuodongLogReceiptResponseOrBuilder {
        public static final int ERRORCODE_FIELD_NUMBER = 1;
        /**
         * Shared parser. parsePartialFrom builds the message without checking required fields; the
         * inherited parseFrom entry points of AbstractParser run it and then reject a result whose
         * isInitialized is false, so a reply without errorcode fails there.
         */
        public static Parser<ProtocolHuodong.HuodongLogReceiptResponse> PARSER = new AbstractParser<ProtocolHuodong.HuodongLogReceiptResponse>() {
            public ProtocolHuodong.HuodongLogReceiptResponse parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parse(codedInputStream, extensionRegistryLite);
            }

            // Called by parsePartialFrom above; it simply runs the private stream constructor,
            // which either returns a filled message or throws with the partial one attached.
            public ProtocolHuodong.HuodongLogReceiptResponse parse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new HuodongLogReceiptResponse(codedInputStream, extensionRegistryLite);
            }
        };
        /**
         * Default instance, created through the constructor that skips initFields; the static
         * block below then applies the field defaults. It also serves as the 'nothing set' marker
         * that mergeResponse compares against by identity.
         */
        private static final ProtocolHuodong.HuodongLogReceiptResponse defaultInstance = new HuodongLogReceiptResponse(true);
        private static final long serialVersionUID = 0;
        /**
         * Presence mask: bit 1 is set when errorcode_ was read from the wire or copied from a
         * builder that had it set.
         */
        private int bitField0_;
        private int errorcode_;
        /**
         * Tri-state cache for isInitialized: -1 not computed yet, 0 a required field is missing, 1
         * everything required is present. Caching is valid because no method of the message
         * changes its field values after construction.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Cached wire size, -1 until getSerializedSize first runs; writeTo relies on the same
         * cache.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Raw bytes of fields this type does not recognise, kept from parsing or taken from a
         * builder, and written back verbatim after the known fields.
         */
        private final ByteString unknownFields;

        static {
            // Applies the field defaults to the default instance, since its boolean constructor
            // does not call initFields; other code that reads the default instance depends on this
            // having run.
            defaultInstance.initFields();
        }

        /**
         * Used only by the builder's buildUnchecked: the builder's unknown bytes are taken over
         * here, and buildUnchecked then copies the field values and presence bits into the new
         * object.
         */
        private HuodongLogReceiptResponse(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used for the default instance: the flag argument is ignored, no unknown bytes are kept
         * and fields are left for the static block to initialise.
         */
        private HuodongLogReceiptResponse(boolean z) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse getDefaultInstance() {
            return defaultInstance;
        }

        public ProtocolHuodong.HuodongLogReceiptResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads tag after tag until tag 0, the end of input, or until parseUnknownField refuses a
         * tag. Tag 8 is field 1 with varint wire type, (1 << 3) | 0, and is read as an unsigned
         * 32-bit value. Any other field is copied into a side buffer that becomes unknownFields.
         * On a read error the partly filled message is attached to the thrown exception so a
         * builder can merge what was already read.
         */
        private HuodongLogReceiptResponse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            // Defaults go in first, so any field absent from the input reads back as its default
            // rather than a Java zero or null.
            initFields();
            ByteString.Output newOutput = ByteString.newOutput();
            CodedOutputStream newInstance = CodedOutputStream.newInstance(newOutput);
            boolean z = false;
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            // readTag returns 0 when the input is exhausted, which ends the loop
                            // normally.
                            case 0:
                                z = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.errorcode_ = codedInputStream.readUInt32();
                                break;
                            default:
                                // Unrecognised tag: parseUnknownField copies tag and value into
                                // the side stream and returns false only for an end-group tag,
                                // which also stops the loop.
                                if (!parseUnknownField(codedInputStream, newInstance, extensionRegistryLite, readTag)) {
                                    z = true;
                                    break;
                                } else {
                                    continue;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this half-built message to the exception, so callers such as
                        // the builder's mergeFrom can recover the fields read so far.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        // Lower-level read failures are rewrapped as
                        // InvalidProtocolBufferException with the same message, so callers deal
                        // with a single exception type and still get the unfinished message.
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // Failure path for any throwable: unknownFields is final and is assigned from
                    // the side buffer before rethrowing, so the unfinished message attached to the
                    // exception is complete enough to merge.
                    try {
                        newInstance.flush();
                    } catch (IOException e3) {
                    } finally {
                        // Assigned in finally, so the field gets its value even if the flush
                        // itself throws.
                        this.unknownFields = newOutput.toByteString();
                    }
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            // Normal end: the side stream is flushed so every copied unknown byte reaches the
            // buffer before it is frozen into a ByteString.
            try {
                newInstance.flush();
            } catch (IOException e4) {
            } finally {
                this.unknownFields = newOutput.toByteString();
            }
            makeExtensionsImmutable();
        }

        public Parser<ProtocolHuodong.HuodongLogReceiptResponse> getParserForType() {
            return PARSER;
        }

        /**
         * True only when field 1 was present; use this rather than comparing getErrorcode with 0.
         */
        public boolean hasErrorcode() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * The value is an unsigned 32-bit number held in an int, so a wire value above
         * Integer.MAX_VALUE reads back as a negative int.
         */
        public int getErrorcode() {
            return this.errorcode_;
        }

        private void initFields() {
            this.errorcode_ = 0;
        }

        /**
         * Memoized required-field check. errorcode is the only required field, so the answer is
         * hasErrorcode, computed once and stored as 0 or 1 in memoizedIsInitialized.
         */
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            if (!hasErrorcode()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes field 1 only when its presence bit is set, then the kept unknown bytes.
         * getSerializedSize runs first so the size cache is filled before any bytes are written.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeUInt32(1, this.errorcode_);
            }
            // Unknown bytes are always appended after the known field, so a parsed message keeps
            // them on re-serialisation but not their original position among known fields.
            codedOutputStream.writeRawBytes(this.unknownFields);
        }

        /**
         * Adds the tag and varint sizes of the present field to the unknown byte count and caches
         * the total. Example: errorcode 5 takes one tag byte and one value byte, so the size is 2;
         * errorcode 300 needs a two-byte varint, giving 3.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                i2 = 0 + CodedOutputStream.computeUInt32Size(1, this.errorcode_);
            }
            int size = i2 + this.unknownFields.size();
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Hands Java serialisation to the library's writeReplace, so the object is serialised
         * through its protobuf bytes rather than its Java fields.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom and parseDelimitedFrom overload delegates to PARSER and so rejects input
         * missing errorcode. The delimited forms read a varint length first, then only that many
         * bytes, and return null if the stream is already at its end.
         */
        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static ProtocolHuodong.HuodongLogReceiptResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        /**
         * Returns a new builder with no field set and no unknown bytes.
         */
        public static ProtocolHuodong.HuodongLogReceiptResponse.HuodongLogReceiptResponseBuilder newBuilder() {
            return ProtocolHuodong.HuodongLogReceiptResponse.HuodongLogReceiptResponseBuilder.create();
        }

        public ProtocolHuodong.HuodongLogReceiptResponse.HuodongLogReceiptResponseBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * New builder preloaded from an existing message through mergeResponse; passing the
         * default instance leaves it empty.
         */
        public static ProtocolHuodong.HuodongLogReceiptResponse.HuodongLogReceiptResponseBuilder newBuilder(ProtocolHuodong.HuodongLogReceiptResponse huodongLogReceiptResponse) {
            return newBuilder().mergeResponse(huodongLogReceiptResponse);
        }

        /**
         * Editable copy of this message; the message itself is never changed by edits to the
         * builder.
         */
        public ProtocolHuodong.HuodongLogReceiptResponse.HuodongLogReceiptResponseBuilder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart with its own presence mask and value. buildUnchecked copies both
         * into a new message, so setter calls made after building do not reach messages already
         * built.
         */
        public static final class HuodongLogReceiptResponseBuilder extends GeneratedMessageLite.Builder implements HuodongLogReceiptResponseOrBuilder {
            private int bitField0;
            private int errorcode;

            private HuodongLogReceiptResponseBuilder() {
                initBuilder();
            }

            private void initBuilder() {
            }

            private static HuodongLogReceiptResponseBuilder create() {
                return new HuodongLogReceiptResponseBuilder();
            }

            /**
             * Resets the value to 0 and clears bit 1 with mask -2, which is ~1, so hasErrorcode
             * becomes false and a build without a new setErrorcode fails the required check.
             */
            public HuodongLogReceiptResponseBuilder clear() {
                super.clear();
                this.errorcode = 0;
                this.bitField0 &= -2;
                return this;
            }

            /**
             * Copies by building a partial message and merging it into a new builder, so cloning
             * never throws even when errorcode is unset.
             */
            public HuodongLogReceiptResponseBuilder clone() {
                return create().mergeResponse(buildUnchecked());
            }

            public ProtocolHuodong.HuodongLogReceiptResponse getDefaultInstanceForType() {
                return ProtocolHuodong.HuodongLogReceiptResponse.getDefaultInstance();
            }

            /**
             * Builds, then checks required fields, throwing the library's uninitialized-message
             * exception when errorcode was never set.
             */
            public ProtocolHuodong.HuodongLogReceiptResponse buildChecked() {
                ProtocolHuodong.HuodongLogReceiptResponse buildUnchecked = buildUnchecked();
                if (buildUnchecked.isInitialized()) {
                    return buildUnchecked;
                }
                throw newUninitializedMessageException(buildUnchecked);
            }

            /**
             * Library-facing build with the same check as buildChecked, but typed as MessageLite;
             * use buildChecked when the concrete type is needed.
             */
            public MessageLite build() {
                return buildChecked();
            }

            /**
             * Library-facing partial build: no required-field check, so the result may report
             * isInitialized false.
             */
            public MessageLite buildPartial() {
                return buildUnchecked();
            }

            /**
             * Copies the value even when unset, but the presence bit copied with it keeps
             * hasErrorcode false in that case. Example: after setErrorcode(0) the new message has
             * hasErrorcode true, writes field 1 and has size 2; without it, size is 0.
             */
            public ProtocolHuodong.HuodongLogReceiptResponse buildUnchecked() {
                int i = this.bitField0;
                ProtocolHuodong.HuodongLogReceiptResponse huodongLogReceiptResponse = new ProtocolHuodong.HuodongLogReceiptResponse(this);
                int i2 = (i & 1) != 1 ? 0 : 1;
                huodongLogReceiptResponse.errorcode_ = this.errorcode;
                huodongLogReceiptResponse.bitField0_ = i2;
                return huodongLogReceiptResponse;
            }

            /**
             * Merges another reply into this builder: a present errorcode overwrites the current
             * one and the other's unknown bytes are appended. The identity check skips the default
             * instance, which has nothing to contribute; a null argument fails with
             * NullPointerException at hasErrorcode.
             */
            public HuodongLogReceiptResponseBuilder mergeResponse(ProtocolHuodong.HuodongLogReceiptResponse huodongLogReceiptResponse) {
                if (huodongLogReceiptResponse != ProtocolHuodong.HuodongLogReceiptResponse.getDefaultInstance()) {
                    if (huodongLogReceiptResponse.hasErrorcode()) {
                        setErrorcode(huodongLogReceiptResponse.getErrorcode());
                    }
                    setUnknownFields(getUnknownFields().concat(huodongLogReceiptResponse.unknownFields));
                }
                return this;
            }

            /**
             * Generic merge entry used by the library; the cast throws ClassCastException if
             * handed any other message type.
             */
            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite generatedMessageLite) {
                return mergeResponse((ProtocolHuodong.HuodongLogReceiptResponse) generatedMessageLite);
            }

            /**
             * Same rule as the message's check, but recomputed on every call because the builder
             * can still change.
             */
            public final boolean isInitialized() {
                return hasErrorcode();
            }

            /**
             * Parses through PARSER.parsePartialFrom and merges the result. On
             * InvalidProtocolBufferException the unfinished message taken from the exception is
             * merged before the same exception propagates; on any other failure unfinished stays
             * null and nothing is merged.
             */
            public HuodongLogReceiptResponseBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ProtocolHuodong.HuodongLogReceiptResponse unfinished = null;
                ProtocolHuodong.HuodongLogReceiptResponse parsed;
                try {
                    try {
                        parsed = ProtocolHuodong.HuodongLogReceiptResponse.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (ProtocolHuodong.HuodongLogReceiptResponse) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeResponse(unfinished);
                    }
                    throw th;
                }
                if (parsed != null) {
                    mergeResponse(parsed);
                }
                return this;
            }

            public boolean hasErrorcode() {
                return (this.bitField0 & 1) == 1;
            }

            public int getErrorcode() {
                return this.errorcode;
            }

            /**
             * Stores the value and sets bit 1, so even 0 counts as present, is written out and
             * satisfies the required check.
             */
            public HuodongLogReceiptResponseBuilder setErrorcode(int i) {
                this.bitField0 |= 1;
                this.errorcode = i;
                return this;
            }

            /**
             * Clears bit 1 with mask -2 and zeroes the value, so the field is neither written nor
             * counted as present.
             */
            public HuodongLogReceiptResponseBuilder clearErrorcode() {
                this.bitField0 &= -2;
                this.errorcode = 0;
                return this;
            }
        }
    }

    public interface HuodongLogReceiptResponseOrBuilder extends MessageLiteOrBuilder {
        int getErrorcode();

        boolean hasErrorcode();
    }

    /**
     * Request to mark log entries as received: required uint64 userid, field 1, required string
     * token, field 2, and repeated uint64 log ids, field 3. Bits 1 and 2 of bitField0_ track
     * userid and token; the id list has no presence bit and may be empty.
     */
    public static final class HuodongLogReceiptRequest extends GeneratedMessageLite implements HuodongLogReceiptRequestOrBuilder {
        /**
         * Field numbers used to form the wire tags seen in the stream constructor, (number << 3) |
         * wire type: 8 for userid, 18 for token, 24 and 26 for the ids.
         */
        public static final int LOGIDS_FIELD_NUMBER = 3;
        public static Parser<ProtocolHuodong.HuodongLogReceiptRequest> PARSER = new AbstractParser<ProtocolHuodong.HuodongLogReceiptRequest>() {
            public ProtocolHuodong.HuodongLogReceiptRequest parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parse(codedInputStream, extensionRegistryLite);
            }

            public ProtocolHuodong.HuodongLogReceiptRequest parse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new HuodongLogReceiptRequest(codedInputStream, extensionRegistryLite);
            }
        };
        public static final int TOKEN_FIELD_NUMBER = 2;
        public static final int USERID_FIELD_NUMBER = 1;
        private static final ProtocolHuodong.HuodongLogReceiptRequest defaultInstance = new HuodongLogReceiptRequest(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        /**
         * Either the shared immutable empty list or an unmodifiable list; no method of a built
         * message changes it.
         */
        private List<Long> logids_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final ByteString unknownFields;
        /**
         * Holds either a String or the raw ByteString read from the wire; getToken and
         * getTokenBytes convert between the two and cache the converted form here.
         */
        private Object token_;
        private long userid_;

        static {
            defaultInstance.initFields();
        }

        private HuodongLogReceiptRequest(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private HuodongLogReceiptRequest(boolean z) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest getDefaultInstance() {
            return defaultInstance;
        }

        public ProtocolHuodong.HuodongLogReceiptRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Stream constructor. Field 3 arrives in two encodings: tag 24 carries one unpacked varint
         * id, tag 26 a length-delimited packed run of varints. Both append to the same list in
         * arrival order, so input that mixes them keeps every id. The local i marks through bit 4
         * whether logids_ has already been replaced by a private ArrayList; that list is wrapped
         * unmodifiable on every exit.
         */
        private HuodongLogReceiptRequest(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            boolean z = false;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            initFields();
            // Local ownership flag: bit 4 is set once logids_ is a fresh ArrayList, so later ids
            // append to it instead of to the immutable empty list from initFields.
            int i = 0;
            ByteString.Output newOutput = ByteString.newOutput();
            CodedOutputStream newInstance = CodedOutputStream.newInstance(newOutput);
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                z = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.userid_ = codedInputStream.readUInt64();
                                break;
                            // Token bytes are stored as read; UTF-8 decoding waits until getToken,
                            // so bytes that are not valid UTF-8 do not stop the parse.
                            case 18: {
                                ByteString byteString = codedInputStream.readBytes();
                                this.bitField0_ |= 2;
                                this.token_ = byteString;
                                break;
                            }
                            case 24:
                                // First id met: the immutable empty list from initFields is
                                // replaced before adding, since adding to it would throw.
                                if ((i & 4) != 4) {
                                    this.logids_ = new ArrayList();
                                    i |= 4;
                                }
                                this.logids_.add(Long.valueOf(codedInputStream.readUInt64()));
                                break;
                            case 26: {
                                // packed encoding of the log ids
                                int pushLimit = codedInputStream.pushLimit(codedInputStream.readRawVarint32());
                                // The length varint and pushLimit above confine reads to the
                                // packed payload. The list is created only for a non-empty
                                // payload, so a zero-length packed field leaves logids_ alone.
                                // Example: bytes 26, 3, 0x01, 0xAC, 0x02 set a three-byte limit
                                // and append ids 1 and 300.
                                if ((i & 4) != 4 && codedInputStream.getBytesUntilLimit() > 0) {
                                    this.logids_ = new ArrayList();
                                    i |= 4;
                                }
                                // Reads varints until the limit is used up; a varint that would
                                // run past the limit makes the read throw rather than consume the
                                // next field.
                                while (codedInputStream.getBytesUntilLimit() > 0) {
                                    this.logids_.add(Long.valueOf(codedInputStream.readUInt64()));
                                }
                                // Restores the enclosing limit saved by pushLimit, so the loop
                                // continues with the next tag of the whole message.
                                codedInputStream.popLimit(pushLimit);
                                break;
                            }
                            default:
                                if (!parseUnknownField(codedInputStream, newInstance, extensionRegistryLite, readTag)) {
                                    z = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // Even on failure the collected ids are frozen, so the unfinished message
                    // attached to the exception cannot be changed through getLogidsList.
                    if ((i & 4) == 4) {
                        this.logids_ = Collections.unmodifiableList(this.logids_);
                    }
                    try {
                        newInstance.flush();
                    } catch (IOException e3) {
                    } finally {
                        this.unknownFields = newOutput.toByteString();
                    }
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            // Normal end: the list is frozen only if this parse created it; otherwise logids_ is
            // still the shared empty list.
            if ((i & 4) == 4) {
                this.logids_ = Collections.unmodifiableList(this.logids_);
            }
            try {
                newInstance.flush();
            } catch (IOException e4) {
            } finally {
                this.unknownFields = newOutput.toByteString();
            }
            makeExtensionsImmutable();
        }

        public Parser<ProtocolHuodong.HuodongLogReceiptRequest> getParserForType() {
            return PARSER;
        }

        public boolean hasUserid() {
            return (this.bitField0_ & 1) == 1;
        }

        public long getUserid() {
            return this.userid_;
        }

        public boolean hasToken() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Returns the token as text, decoding stored bytes as UTF-8. The decoded String replaces
         * the bytes only when they are valid UTF-8; otherwise the bytes are kept, so writeTo
         * re-emits them unchanged, and each call decodes them again with replacement characters.
         */
        public String getToken() {
            Object obj = this.token_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.token_ = stringUtf8;
            }
            return stringUtf8;
        }

        /**
         * Returns the token as bytes, encoding a String as UTF-8 once and caching the result;
         * writeTo and getSerializedSize both go through here, so they measure and write the same
         * bytes.
         */
        public ByteString getTokenBytes() {
            Object obj = this.token_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.token_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Returns the internal list itself; it is unmodifiable or empty, so callers cannot change
         * the message through it.
         */
        public List<Long> getLogidsList() {
            return this.logids_;
        }

        public int getLogidsCount() {
            return this.logids_.size();
        }

        /**
         * Unboxes one id; an index outside 0 to count minus 1 throws IndexOutOfBoundsException
         * from the list.
         */
        public long getLogids(int i) {
            return this.logids_.get(i).longValue();
        }

        /**
         * Defaults applied before parsing and to the default instance: userid 0, token empty, no
         * ids.
         */
        private void initFields() {
            this.userid_ = 0;
            this.token_ = "";
            this.logids_ = Collections.emptyList();
        }

        /**
         * Memoized check of the two required fields, userid then token; the id list is never
         * required, so an empty list passes.
         */
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            if (!hasUserid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasToken()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes userid and token when present, then each id as its own tag-24 varint, so ids
         * always go out unpacked even if they arrived packed, then the unknown bytes.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeUInt64(1, this.userid_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getTokenBytes());
            }
            for (int i = 0; i < this.logids_.size(); i++) {
                codedOutputStream.writeUInt64(3, this.logids_.get(i).longValue());
            }
            codedOutputStream.writeRawBytes(this.unknownFields);
        }

        /**
         * Total size: the present singular fields, plus for the ids the sum of their varint sizes
         * and one tag byte each, plus the unknown bytes. Example: userid 7, a 3-byte token and ids
         * 1 and 300 give 2 + 5 + 3 + 2 = 12 bytes.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                i2 = 0 + CodedOutputStream.computeUInt64Size(1, this.userid_);
            }
            if ((this.bitField0_ & 2) == 2) {
                i2 += CodedOutputStream.computeBytesSize(2, getTokenBytes());
            }
            int i3 = 0;
            for (int i4 = 0; i4 < this.logids_.size(); i4++) {
                i3 += CodedOutputStream.computeUInt64SizeNoTag(this.logids_.get(i4).longValue());
            }
            // The factor 1 is the one-byte tag of field 3: tag value 24 fits in one varint byte,
            // so it is counted once per id.
            int size = i2 + i3 + (getLogidsList().size() * 1) + this.unknownFields.size();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom and parseDelimitedFrom overload delegates to PARSER and rejects input
         * missing userid or token; the id list may be absent.
         */
        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static ProtocolHuodong.HuodongLogReceiptRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        /**
         * Returns a new builder with nothing set and the shared empty id list.
         */
        public static ProtocolHuodong.HuodongLogReceiptRequest.HuodongLogReceiptRequestBuilder newBuilder() {
            return ProtocolHuodong.HuodongLogReceiptRequest.HuodongLogReceiptRequestBuilder.create();
        }

        public ProtocolHuodong.HuodongLogReceiptRequest.HuodongLogReceiptRequestBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * New builder preloaded through mergeRequest; the id list is shared with the message until
         * the builder first changes it.
         */
        public static ProtocolHuodong.HuodongLogReceiptRequest.HuodongLogReceiptRequestBuilder newBuilder(ProtocolHuodong.HuodongLogReceiptRequest huodongLogReceiptRequest) {
            return newBuilder().mergeRequest(huodongLogReceiptRequest);
        }

        public ProtocolHuodong.HuodongLogReceiptRequest.HuodongLogReceiptRequestBuilder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder for the receipt request. Bit 4 of bitField0 is not a presence bit: it means
         * logids is an ArrayList this builder owns and may change in place. When clear, logids may
         * be the empty list or shared with a built message and must be copied before any change.
         */
        public static final class HuodongLogReceiptRequestBuilder extends GeneratedMessageLite.Builder implements HuodongLogReceiptRequestOrBuilder {
            private int bitField0;
            /**
             * Starts as the shared immutable empty list; ensureLogidsMutable swaps in an owned
             * ArrayList on the first change.
             */
            private List<Long> logids = Collections.emptyList();
            /**
             * String or ByteString, like token_ in the message, converted lazily by the getters
             * below.
             */
            private Object token = "";
            private long userid;

            private HuodongLogReceiptRequestBuilder() {
                initBuilder();
            }

            private void initBuilder() {
            }

            private static HuodongLogReceiptRequestBuilder create() {
                return new HuodongLogReceiptRequestBuilder();
            }

            /**
             * Resets all three fields. Masks -2, -3 and -5 clear bits 1, 2 and 4; the last marks
             * the id list as not owned, so the next add copies the empty list into a new
             * ArrayList.
             */
            public HuodongLogReceiptRequestBuilder clear() {
                super.clear();
                this.userid = 0;
                this.bitField0 &= -2;
                this.token = "";
                this.bitField0 &= -3;
                this.logids = Collections.emptyList();
                this.bitField0 &= -5;
                return this;
            }

            /**
             * Copies through a partial build and a merge, so the clone starts out sharing the id
             * list and copies it on its own first change.
             */
            public HuodongLogReceiptRequestBuilder clone() {
                return create().mergeRequest(buildUnchecked());
            }

            public ProtocolHuodong.HuodongLogReceiptRequest getDefaultInstanceForType() {
                return ProtocolHuodong.HuodongLogReceiptRequest.getDefaultInstance();
            }

            /**
             * Builds, then throws the library's uninitialized-message exception if userid or token
             * is missing; an empty id list is accepted.
             */
            public ProtocolHuodong.HuodongLogReceiptRequest buildChecked() {
                ProtocolHuodong.HuodongLogReceiptRequest buildUnchecked = buildUnchecked();
                if (buildUnchecked.isInitialized()) {
                    return buildUnchecked;
                }
                throw newUninitializedMessageException(buildUnchecked);
            }

            public MessageLite build() {
                return buildChecked();
            }

            public MessageLite buildPartial() {
                return buildUnchecked();
            }

            /**
             * Copies presence bits 1 and 2 and all values into the new message. The id list is
             * handed over without copying: it is wrapped unmodifiable and bit 4 cleared, so the
             * next builder change copies it first. Example: after addLogids(1), buildUnchecked,
             * then addLogids(2), the message still holds [1] and the builder [1, 2].
             */
            public ProtocolHuodong.HuodongLogReceiptRequest buildUnchecked() {
                int i = 1;
                ProtocolHuodong.HuodongLogReceiptRequest huodongLogReceiptRequest = new ProtocolHuodong.HuodongLogReceiptRequest(this);
                int i3 = this.bitField0;
                if ((i3 & 1) != 1) {
                    i = 0;
                }
                huodongLogReceiptRequest.userid_ = this.userid;
                if ((i3 & 2) == 2) {
                    i |= 2;
                }
                huodongLogReceiptRequest.token_ = this.token;
                // Gives up ownership before sharing the list; without clearing bit 4 a later add
                // would write into the list the built message returns.
                if ((this.bitField0 & 4) == 4) {
                    this.logids = Collections.unmodifiableList(this.logids);
                    this.bitField0 &= -5;
                }
                huodongLogReceiptRequest.logids_ = this.logids;
                huodongLogReceiptRequest.bitField0_ = i;
                return huodongLogReceiptRequest;
            }

            /**
             * Merges another request: present userid and token overwrite, ids are appended after
             * any already held, and unknown bytes are appended. The token is copied in its stored
             * form, String or ByteString, without conversion; the default instance is skipped by
             * identity.
             */
            public HuodongLogReceiptRequestBuilder mergeRequest(ProtocolHuodong.HuodongLogReceiptRequest huodongLogReceiptRequest) {
                if (huodongLogReceiptRequest != ProtocolHuodong.HuodongLogReceiptRequest.getDefaultInstance()) {
                    if (huodongLogReceiptRequest.hasUserid()) {
                        setUserid(huodongLogReceiptRequest.getUserid());
                    }
                    if (huodongLogReceiptRequest.hasToken()) {
                        this.bitField0 |= 2;
                        this.token = huodongLogReceiptRequest.token_;
                    }
                    if (!huodongLogReceiptRequest.logids_.isEmpty()) {
                        // Empty here: the other message's immutable list is adopted without
                        // copying and marked not owned, so the next change copies it.
                        if (this.logids.isEmpty()) {
                            this.logids = huodongLogReceiptRequest.logids_;
                            this.bitField0 &= -5;
                        } else {
                            // Both lists non-empty: take ownership with a copy, then append, so
                            // neither the other message's list nor a previously shared one
                            // changes.
                            ensureLogidsMutable();
                            this.logids.addAll(huodongLogReceiptRequest.logids_);
                        }
                    }
                    setUnknownFields(getUnknownFields().concat(huodongLogReceiptRequest.unknownFields));
                }
                return this;
            }

            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite generatedMessageLite) {
                return mergeRequest((ProtocolHuodong.HuodongLogReceiptRequest) generatedMessageLite);
            }

            public final boolean isInitialized() {
                return hasUserid() && hasToken();
            }

            /**
             * Parses with PARSER.parsePartialFrom and merges the result through mergeRequest; on
             * InvalidProtocolBufferException the unfinished message from the exception is merged
             * before the exception propagates.
             */
            public HuodongLogReceiptRequestBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ProtocolHuodong.HuodongLogReceiptRequest unfinished = null;
                ProtocolHuodong.HuodongLogReceiptRequest parsed;
                try {
                    try {
                        parsed = ProtocolHuodong.HuodongLogReceiptRequest.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (ProtocolHuodong.HuodongLogReceiptRequest) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeRequest(unfinished);
                    }
                    throw th;
                }
                if (parsed != null) {
                    mergeRequest(parsed);
                }
                return this;
            }

            public boolean hasUserid() {
                return (this.bitField0 & 1) == 1;
            }

            public long getUserid() {
                return this.userid;
            }

            public HuodongLogReceiptRequestBuilder setUserid(long j) {
                this.bitField0 |= 1;
                this.userid = j;
                return this;
            }

            public HuodongLogReceiptRequestBuilder clearUserid() {
                this.bitField0 &= -2;
                this.userid = 0;
                return this;
            }

            public boolean hasToken() {
                return (this.bitField0 & 2) == 2;
            }

            /**
             * Same lazy decode as the message: the String is cached only for valid UTF-8;
             * otherwise the bytes stay and are decoded again on the next call.
             */
            public String getToken() {
                Object obj = this.token;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (!byteString.isValidUtf8()) {
                    return stringUtf8;
                }
                this.token = stringUtf8;
                return stringUtf8;
            }

            /**
             * Encodes a String token to UTF-8 once and caches the ByteString, so a later build
             * shares the encoded form.
             */
            public ByteString getTokenBytes() {
                Object obj = this.token;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.token = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * A null argument raises NullPointerException through throw null before anything
             * changes; otherwise the String is stored and bit 2 set, with encoding left until the
             * token is written.
             */
            public HuodongLogReceiptRequestBuilder setToken(String str) {
                if (str == null) {
                    throw null;
                }
                this.bitField0 |= 2;
                this.token = str;
                return this;
            }

            /**
             * Clears bit 2 and restores the default instance's token, the value initFields gave it
             * in the static block.
             */
            public HuodongLogReceiptRequestBuilder clearToken() {
                this.bitField0 &= -3;
                this.token = ProtocolHuodong.HuodongLogReceiptRequest.getDefaultInstance().getToken();
                return this;
            }

            /**
             * Stores raw bytes without checking that they are UTF-8; getToken later decodes
             * invalid bytes lossily, while writeTo emits them unchanged.
             */
            public HuodongLogReceiptRequestBuilder setTokenBytes(ByteString byteString) {
                if (byteString == null) {
                    throw null;
                }
                this.bitField0 |= 2;
                this.token = byteString;
                return this;
            }

            /**
             * Copy-on-write guard: when bit 4 is clear, logids is copied into a new ArrayList and
             * bit 4 set; when already owned, nothing happens, so repeated calls cost nothing
             * extra.
             */
            private void ensureLogidsMutable() {
                if ((this.bitField0 & 4) != 4) {
                    this.logids = new ArrayList(this.logids);
                    this.bitField0 |= 4;
                }
            }

            /**
             * Returns a read-only view, so changes must go through the builder methods, which keep
             * the ownership bit accurate.
             */
            public List<Long> getLogidsList() {
                return Collections.unmodifiableList(this.logids);
            }

            public int getLogidsCount() {
                return this.logids.size();
            }

            public long getLogids(int i) {
                return this.logids.get(i).longValue();
            }

            /**
             * Replaces the id at an existing index after taking ownership; an index outside the
             * list throws IndexOutOfBoundsException.
             */
            public HuodongLogReceiptRequestBuilder setLogids(int i, long j) {
                ensureLogidsMutable();
                this.logids.set(i, Long.valueOf(j));
                return this;
            }

            /**
             * Takes ownership, then appends, so a list shared with a built message is copied and
             * that message keeps its ids.
             */
            public HuodongLogReceiptRequestBuilder addLogids(long j) {
                ensureLogidsMutable();
                this.logids.add(Long.valueOf(j));
                return this;
            }

            /**
             * Takes ownership, then appends every id from the iterable through the library's
             * addAll helper.
             */
            public HuodongLogReceiptRequestBuilder addAllLogids(Iterable<? extends Long> iterable) {
                ensureLogidsMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.logids);
                return this;
            }

            /**
             * Drops the ids by returning to the shared empty list and clearing bit 4, so the next
             * add copies again.
             */
            public HuodongLogReceiptRequestBuilder clearLogids() {
                this.logids = Collections.emptyList();
                this.bitField0 &= -5;
                return this;
            }
        }
    }

    /**
     * Read-side methods shared by the receipt request and its builder, so code that only reads can
     * accept either.
     */
    public interface HuodongLogReceiptRequestOrBuilder extends MessageLiteOrBuilder {
        long getLogids(int i);

        int getLogidsCount();

        List<Long> getLogidsList();

        String getToken();

        ByteString getTokenBytes();

        long getUserid();

        boolean hasToken();

        boolean hasUserid();
    }

    /**
     * Reply to a log list request: a required unsigned error code, field 1, and a repeated list of
     * HuodongLog messages, field 2, each written as a length-delimited nested message. It counts
     * as complete only when the code is present and every listed log has all of its own required
     * fields.
     */
    public static final class HuodongLogListResponse extends GeneratedMessageLite implements HuodongLogListResponseOrBuilder {
        public static final int ERRORCODE_FIELD_NUMBER = 1;
        public static Parser<ProtocolHuodong.HuodongLogListResponse> PARSER = new AbstractParser<ProtocolHuodong.HuodongLogListResponse>() {
            public ProtocolHuodong.HuodongLogListResponse parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parse(codedInputStream, extensionRegistryLite);
            }

            public ProtocolHuodong.HuodongLogListResponse parse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new HuodongLogListResponse(codedInputStream, extensionRegistryLite);
            }
        };
        public static final int LIST_FIELD_NUMBER = 2;
        private static final ProtocolHuodong.HuodongLogListResponse defaultInstance = new HuodongLogListResponse(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private int errorcode_;
        /**
         * Either the shared empty list or an unmodifiable list of parsed or built logs; no method
         * of the message changes it.
         */
        private List<ProtocolHuodong.HuodongLog> list_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final ByteString unknownFields;

        static {
            defaultInstance.initFields();
        }

        private HuodongLogListResponse(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private HuodongLogListResponse(boolean z) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ProtocolHuodong.HuodongLogListResponse getDefaultInstance() {
            return defaultInstance;
        }

        public ProtocolHuodong.HuodongLogListResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Stream constructor. Tag 8 reads the code; tag 18, field 2 with length-delimited wire
         * type, reads one nested HuodongLog per occurrence and appends it. Bit 2 of the local i
         * means list_ has been replaced by a private ArrayList, and that list is frozen
         * unmodifiable on both the success and the failure path.
         */
        private HuodongLogListResponse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            boolean z = false;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            initFields();
            int i = 0;
            ByteString.Output newOutput = ByteString.newOutput();
            CodedOutputStream newInstance = CodedOutputStream.newInstance(newOutput);
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                z = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.errorcode_ = codedInputStream.readUInt32();
                                break;
                            case 18:
                                // First log met: the immutable empty list from initFields is
                                // replaced before adding.
                                if ((i & 2) != 2) {
                                    this.list_ = new ArrayList();
                                    i |= 2;
                                }
                                // readMessage reads the length prefix and parses the nested bytes
                                // with HuodongLog.PARSER's partial parse, so a log missing
                                // required fields is accepted here and caught only by
                                // isInitialized.
                                this.list_.add(codedInputStream.readMessage(ProtocolHuodong.HuodongLog.PARSER, extensionRegistryLite));
                                break;
                            default:
                                if (!parseUnknownField(codedInputStream, newInstance, extensionRegistryLite, readTag)) {
                                    z = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // Freezes the logs gathered before the failure, so the unfinished message
                    // attached to the exception exposes them read-only.
                    if ((i & 2) == 2) {
                        this.list_ = Collections.unmodifiableList(this.list_);
                    }
                    try {
                        newInstance.flush();
                    } catch (IOException e3) {
                    } finally {
                        this.unknownFields = newOutput.toByteString();
                    }
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            // Normal end: only a list this parse created is wrapped; otherwise list_ is still the
            // shared empty list.
            if ((i & 2) == 2) {
                this.list_ = Collections.unmodifiableList(this.list_);
            }
            try {
                newInstance.flush();
            } catch (IOException e4) {
            } finally {
                this.unknownFields = newOutput.toByteString();
            }
            makeExtensionsImmutable();
        }

        public Parser<ProtocolHuodong.HuodongLogListResponse> getParserForType() {
            return PARSER;
        }

        public boolean hasErrorcode() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getErrorcode() {
            return this.errorcode_;
        }

        /**
         * Returns the internal list itself, which cannot be changed through this reference.
         */
        public List<ProtocolHuodong.HuodongLog> getListList() {
            return this.list_;
        }

        /**
         * The same list seen through the read-side interface type, for code written against
         * HuodongLogOrBuilder.
         */
        public List<? extends ProtocolHuodong.HuodongLogOrBuilder> getListOrBuilderList() {
            return this.list_;
        }

        public int getListCount() {
            return this.list_.size();
        }

        public ProtocolHuodong.HuodongLog getList(int i) {
            return this.list_.get(i);
        }

        /**
         * Same element as getList, returned as its read-side interface.
         */
        public ProtocolHuodong.HuodongLogOrBuilder getListOrBuilder(int i) {
            return this.list_.get(i);
        }

        /**
         * Defaults before parsing and for the default instance: code 0 and no logs.
         */
        private void initFields() {
            this.errorcode_ = 0;
            this.list_ = Collections.emptyList();
        }

        /**
         * Memoized: false if the code is missing or any listed log reports isInitialized false.
         * Each log caches its own answer, so repeated checks stay cheap.
         */
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            if (!hasErrorcode()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getListCount(); i++) {
                if (!getList(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes the code when present, then each log as tag 18, its length as a varint and its
         * bytes; writeMessage reads each log's size, which the log caches.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeUInt32(1, this.errorcode_);
            }
            for (int i = 0; i < this.list_.size(); i++) {
                codedOutputStream.writeMessage(2, this.list_.get(i));
            }
            codedOutputStream.writeRawBytes(this.unknownFields);
        }

        /**
         * Sums the code field and, for each log, its tag byte, length varint and body size, then
         * the unknown bytes. Example: code 0 present and one log with a 20-byte body give 2 + (1 +
         * 1 + 20) = 24 bytes.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                i2 = 0 + CodedOutputStream.computeUInt32Size(1, this.errorcode_);
            }
            for (int i3 = 0; i3 < this.list_.size(); i3++) {
                i2 += CodedOutputStream.computeMessageSize(2, this.list_.get(i3));
            }
            int size = i2 + this.unknownFields.size();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom and parseDelimitedFrom overload delegates to PARSER and rejects a reply
         * missing the code or holding an incomplete log.
         */
        public static ProtocolHuodong.HuodongLogListResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static ProtocolHuodong.HuodongLogListResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        /**
         * Returns a new builder with no code and the shared empty log list.
         */
        public static ProtocolHuodong.HuodongLogListResponse.HuodongLogListResponseBuilder newBuilder() {
            return ProtocolHuodong.HuodongLogListResponse.HuodongLogListResponseBuilder.create();
        }

        public ProtocolHuodong.HuodongLogListResponse.HuodongLogListResponseBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * New builder preloaded through mergeResponse; the log list is shared with the message
         * until the builder first changes it.
         */
        public static ProtocolHuodong.HuodongLogListResponse.HuodongLogListResponseBuilder newBuilder(ProtocolHuodong.HuodongLogListResponse huodongLogListResponse) {
            return newBuilder().mergeResponse(huodongLogListResponse);
        }

        public ProtocolHuodong.HuodongLogListResponse.HuodongLogListResponseBuilder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder for the list reply, with the same copy-on-write scheme as the receipt request
         * builder: bit 2 of bitField0 means list is an ArrayList this builder owns, not that the
         * field is present.
         */
        public static final class HuodongLogListResponseBuilder extends GeneratedMessageLite.Builder implements HuodongLogListResponseOrBuilder {
            private int bitField0;
            private int errorcode;
            private List<ProtocolHuodong.HuodongLog> list = Collections.emptyList();

            private HuodongLogListResponseBuilder() {
                initBuilder();
            }

            private void initBuilder() {
            }

            private static HuodongLogListResponseBuilder create() {
                return new HuodongLogListResponseBuilder();
            }

            /**
             * Clears the code and its bit with mask -2, then returns to the shared empty list and
             * clears the ownership bit with mask -3.
             */
            public HuodongLogListResponseBuilder clear() {
                super.clear();
                this.errorcode = 0;
                this.bitField0 &= -2;
                this.list = Collections.emptyList();
                this.bitField0 &= -3;
                return this;
            }

            /**
             * Copies through a partial build and a merge, so missing fields or incomplete logs do
             * not make cloning throw.
             */
            public HuodongLogListResponseBuilder clone() {
                return create().mergeResponse(buildUnchecked());
            }

            public ProtocolHuodong.HuodongLogListResponse getDefaultInstanceForType() {
                return ProtocolHuodong.HuodongLogListResponse.getDefaultInstance();
            }

            /**
             * Builds, then throws the library's uninitialized-message exception if the code is
             * missing or any log is incomplete.
             */
            public ProtocolHuodong.HuodongLogListResponse buildChecked() {
                ProtocolHuodong.HuodongLogListResponse buildUnchecked = buildUnchecked();
                if (buildUnchecked.isInitialized()) {
                    return buildUnchecked;
                }
                throw newUninitializedMessageException(buildUnchecked);
            }

            public MessageLite build() {
                return buildChecked();
            }

            public MessageLite buildPartial() {
                return buildUnchecked();
            }

            /**
             * Copies the code and bit 1 into the new message; the log list is frozen and handed
             * over, and bit 2 is cleared so later builder edits copy the list first and leave the
             * built message alone.
             */
            public ProtocolHuodong.HuodongLogListResponse buildUnchecked() {
                int i = this.bitField0;
                ProtocolHuodong.HuodongLogListResponse huodongLogListResponse = new ProtocolHuodong.HuodongLogListResponse(this);
                int i2 = (i & 1) != 1 ? 0 : 1;
                huodongLogListResponse.errorcode_ = this.errorcode;
                // Gives up ownership before sharing, so the built reply never sees later adds or
                // removes.
                if ((this.bitField0 & 2) == 2) {
                    this.list = Collections.unmodifiableList(this.list);
                    this.bitField0 &= -3;
                }
                huodongLogListResponse.list_ = this.list;
                huodongLogListResponse.bitField0_ = i2;
                return huodongLogListResponse;
            }

            /**
             * Merges another reply: a present code overwrites, logs are appended after any already
             * held, and unknown bytes are appended; the default instance is skipped by identity.
             */
            public HuodongLogListResponseBuilder mergeResponse(ProtocolHuodong.HuodongLogListResponse huodongLogListResponse) {
                if (huodongLogListResponse != ProtocolHuodong.HuodongLogListResponse.getDefaultInstance()) {
                    if (huodongLogListResponse.hasErrorcode()) {
                        setErrorcode(huodongLogListResponse.getErrorcode());
                    }
                    if (!huodongLogListResponse.list_.isEmpty()) {
                        // Empty here: adopt the other message's immutable list without copying and
                        // mark it not owned, so the next change copies it.
                        if (this.list.isEmpty()) {
                            this.list = huodongLogListResponse.list_;
                            this.bitField0 &= -3;
                        } else {
                            // Both lists non-empty: take ownership with a copy, then append the
                            // other's logs.
                            ensureListMutable();
                            this.list.addAll(huodongLogListResponse.list_);
                        }
                    }
                    setUnknownFields(getUnknownFields().concat(huodongLogListResponse.unknownFields));
                }
                return this;
            }

            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite generatedMessageLite) {
                return mergeResponse((ProtocolHuodong.HuodongLogListResponse) generatedMessageLite);
            }

            /**
             * Recomputed on each call: the code must be present and each log held must itself be
             * complete. Logs added through a builder argument already passed buildChecked, but
             * logs added as messages or merged from parsed input may be partial.
             */
            public final boolean isInitialized() {
                if (!hasErrorcode()) {
                    return false;
                }
                for (int i = 0; i < getListCount(); i++) {
                    if (!getList(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Parses with PARSER.parsePartialFrom and merges through mergeResponse; on
             * InvalidProtocolBufferException the unfinished reply from the exception is merged
             * before the exception propagates.
             */
            public HuodongLogListResponseBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ProtocolHuodong.HuodongLogListResponse unfinished = null;
                ProtocolHuodong.HuodongLogListResponse parsed;
                try {
                    try {
                        parsed = ProtocolHuodong.HuodongLogListResponse.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (ProtocolHuodong.HuodongLogListResponse) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeResponse(unfinished);
                    }
                    throw th;
                }
                if (parsed != null) {
                    mergeResponse(parsed);
                }
                return this;
            }

            public boolean hasErrorcode() {
                return (this.bitField0 & 1) == 1;
            }

            public int getErrorcode() {
                return this.errorcode;
            }

            /**
             * Stores the code and sets bit 1, so even 0 counts as present and satisfies the
             * required check.
             */
            public HuodongLogListResponseBuilder setErrorcode(int i) {
                this.bitField0 |= 1;
                this.errorcode = i;
                return this;
            }

            /**
             * Clears bit 1 with mask -2 and zeroes the code, so build fails until it is set again.
             */
            public HuodongLogListResponseBuilder clearErrorcode() {
                this.bitField0 &= -2;
                this.errorcode = 0;
                return this;
            }

            /**
             * Copy-on-write guard: when bit 2 is clear the current list is copied into a new
             * ArrayList and the bit set; when already owned, nothing happens.
             */
            private void ensureListMutable() {
                if ((this.bitField0 & 2) != 2) {
                    this.list = new ArrayList(this.list);
                    this.bitField0 |= 2;
                }
            }

            /**
             * Read-only view, so edits must go through the builder methods that keep the ownership
             * bit accurate.
             */
            public List<ProtocolHuodong.HuodongLog> getListList() {
                return Collections.unmodifiableList(this.list);
            }

            public int getListCount() {
                return this.list.size();
            }

            public ProtocolHuodong.HuodongLog getList(int i) {
                return this.list.get(i);
            }

            /**
             * Null is refused with NullPointerException before the list is copied or changed; an
             * index outside the list throws IndexOutOfBoundsException.
             */
            public HuodongLogListResponseBuilder setList(int i, ProtocolHuodong.HuodongLog huodongLog) {
                if (huodongLog != null) {
                    ensureListMutable();
                    this.list.set(i, huodongLog);
                    return this;
                }
                throw null;
            }

            /**
             * Builds the given log builder with buildChecked, so an incomplete log throws here and
             * never enters the list.
             */
            public HuodongLogListResponseBuilder setList(int i, ProtocolHuodong.HuodongLog.HuodongLogBuilder huodongLogBuilder) {
                ensureListMutable();
                this.list.set(i, huodongLogBuilder.buildChecked());
                return this;
            }

            /**
             * Null is refused with NullPointerException; otherwise the log is appended after
             * taking ownership, so lists shared with built replies stay as they were.
             */
            public HuodongLogListResponseBuilder addList(ProtocolHuodong.HuodongLog huodongLog) {
                if (huodongLog != null) {
                    ensureListMutable();
                    this.list.add(huodongLog);
                    return this;
                }
                throw null;
            }

            /**
             * Inserts at an index from 0 to the current count, where the count means append; a
             * larger index throws IndexOutOfBoundsException.
             */
            public HuodongLogListResponseBuilder addList(int i, ProtocolHuodong.HuodongLog huodongLog) {
                if (huodongLog != null) {
                    ensureListMutable();
                    this.list.add(i, huodongLog);
                    return this;
                }
                throw null;
            }

            /**
             * Appends the log built from the builder through buildChecked, so an incomplete log
             * throws instead of being added.
             */
            public HuodongLogListResponseBuilder addList(ProtocolHuodong.HuodongLog.HuodongLogBuilder huodongLogBuilder) {
                ensureListMutable();
                this.list.add(huodongLogBuilder.buildChecked());
                return this;
            }

            /**
             * Inserts at an index, building the log with buildChecked first; a bad index throws
             * IndexOutOfBoundsException after the build.
             */
            public HuodongLogListResponseBuilder addList(int i, ProtocolHuodong.HuodongLog.HuodongLogBuilder huodongLogBuilder) {
                ensureListMutable();
                this.list.add(i, huodongLogBuilder.buildChecked());
                return this;
            }

            /**
             * Takes ownership, then appends every log from the iterable through the library's
             * addAll helper.
             */
            public HuodongLogListResponseBuilder addAllList(Iterable<? extends ProtocolHuodong.HuodongLog> iterable) {
                ensureListMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.list);
                return this;
            }

            /**
             * Returns to the shared empty list and clears the ownership bit, so the next add
             * copies again.
             */
            public HuodongLogListResponseBuilder clearList() {
                this.list = Collections.emptyList();
                this.bitField0 &= -3;
                return this;
            }

            /**
             * Removes one log after taking ownership, so built replies keep their own lists; a bad
             * index throws IndexOutOfBoundsException.
             */
            public HuodongLogListResponseBuilder removeList(int i) {
                ensureListMutable();
                this.list.remove(i);
                return this;
            }
        }
    }

    /**
     * Read-side methods shared by the list reply and its builder; code that only reads the code
     * and logs can accept either.
     */
    public interface HuodongLogListResponseOrBuilder extends MessageLiteOrBuilder {
        int getErrorcode();

        ProtocolHuodong.HuodongLog getList(int i);

        int getListCount();

        List<ProtocolHuodong.HuodongLog> getListList();

        boolean hasErrorcode();
    }

    /**
     * One log entry: uint64 logid, field 1, and huodongid, field 2, string title, field 3, and
     * uint32 stamp, diamond, golden and receipt, fields 4 to 7, all required. Each field has its
     * own presence bit, 1, 2, 4 up to 64 in field order, used alike by parse, write, size, merge
     * and build.
     */
    public static final class HuodongLog extends GeneratedMessageLite implements HuodongLogOrBuilder {
        public static final int DIAMOND_FIELD_NUMBER = 5;
        public static final int GOLDEN_FIELD_NUMBER = 6;
        public static final int HUODONGID_FIELD_NUMBER = 2;
        public static final int LOGID_FIELD_NUMBER = 1;
        /**
         * Shared parser; the list reply's constructor also uses it for each nested log, through
         * the partial parse that skips the required check.
         */
        public static Parser<ProtocolHuodong.HuodongLog> PARSER = new AbstractParser<ProtocolHuodong.HuodongLog>() {
            public ProtocolHuodong.HuodongLog parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parse(codedInputStream, extensionRegistryLite);
            }

            public ProtocolHuodong.HuodongLog parse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new HuodongLog(codedInputStream, extensionRegistryLite);
            }
        };
        public static final int RECEIPT_FIELD_NUMBER = 7;
        public static final int STAMP_FIELD_NUMBER = 4;
        public static final int TITLE_FIELD_NUMBER = 3;
        /**
         * Default instance, filled with field defaults by the static block, and the identity
         * marker mergeLog skips.
         */
        private static final ProtocolHuodong.HuodongLog defaultInstance = new HuodongLog(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private int diamond_;
        private int golden_;
        private long huodongid_;
        private long logid_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int receipt_;
        private int stamp_;
        private final ByteString unknownFields;
        /**
         * Holds either a String or the raw ByteString read from the wire; getTitle and
         * getTitleBytes convert and cache.
         */
        private Object title_;

        static {
            defaultInstance.initFields();
        }

        private HuodongLog(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private HuodongLog(boolean z) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ProtocolHuodong.HuodongLog getDefaultInstance() {
            return defaultInstance;
        }

        public ProtocolHuodong.HuodongLog getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Stream constructor. Tags follow (field << 3) | wire type: 8, 16, 32, 40, 48 and 56 are
         * varint fields 1, 2, 4, 5, 6 and 7, and 26 is the length-delimited title. A repeated tag
         * overwrites the earlier value, so the last occurrence wins.
         */
        private HuodongLog(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            initFields();
            ByteString.Output newOutput = ByteString.newOutput();
            CodedOutputStream newInstance = CodedOutputStream.newInstance(newOutput);
            boolean z = false;
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                z = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.logid_ = codedInputStream.readUInt64();
                                break;
                            case 16:
                                this.bitField0_ |= 2;
                                this.huodongid_ = codedInputStream.readUInt64();
                                break;
                            case 26: {
                                // Title bytes are stored as read; UTF-8 decoding waits until
                                // getTitle, so invalid bytes do not fail the parse.
                                ByteString byteString = codedInputStream.readBytes();
                                this.bitField0_ |= 4;
                                this.title_ = byteString;
                                break;
                            }
                            case 32:
                                this.bitField0_ |= 8;
                                // uint32 values are held in int, so a wire value above
                                // Integer.MAX_VALUE reads back negative; the same holds for
                                // diamond, golden and receipt.
                                this.stamp_ = codedInputStream.readUInt32();
                                break;
                            case 40:
                                this.bitField0_ |= 16;
                                this.diamond_ = codedInputStream.readUInt32();
                                break;
                            case 48:
                                this.bitField0_ |= 32;
                                this.golden_ = codedInputStream.readUInt32();
                                break;
                            case 56:
                                this.bitField0_ |= 64;
                                this.receipt_ = codedInputStream.readUInt32();
                                break;
                            default:
                                // Unrecognised tag: copied to the side buffer; false from
                                // parseUnknownField, an end-group tag, stops the loop.
                                if (!parseUnknownField(codedInputStream, newInstance, extensionRegistryLite, readTag)) {
                                    z = true;
                                    break;
                                } else {
                                    continue;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // Failure path: the final unknownFields is assigned from the side buffer
                    // before rethrowing, so the unfinished log attached to the exception is
                    // usable.
                    try {
                        newInstance.flush();
                    } catch (IOException e3) {
                    } finally {
                        this.unknownFields = newOutput.toByteString();
                    }
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            // Normal end: flush, then freeze the side buffer into unknownFields.
            try {
                newInstance.flush();
            } catch (IOException e4) {
            } finally {
                this.unknownFields = newOutput.toByteString();
            }
            makeExtensionsImmutable();
        }

        public Parser<ProtocolHuodong.HuodongLog> getParserForType() {
            return PARSER;
        }

        public boolean hasLogid() {
            return (this.bitField0_ & 1) == 1;
        }

        public long getLogid() {
            return this.logid_;
        }

        public boolean hasHuodongid() {
            return (this.bitField0_ & 2) == 2;
        }

        public long getHuodongid() {
            return this.huodongid_;
        }

        public boolean hasTitle() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Returns the title as text, decoding stored bytes as UTF-8; the String replaces the bytes
         * only when they are valid UTF-8, so invalid bytes are kept for writeTo and decoded again
         * on each call.
         */
        public String getTitle() {
            Object obj = this.title_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.title_ = stringUtf8;
            }
            return stringUtf8;
        }

        /**
         * Returns the title as UTF-8 bytes, encoding a String once and caching the result for
         * writeTo and getSerializedSize.
         */
        public ByteString getTitleBytes() {
            Object obj = this.title_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.title_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasStamp() {
            return (this.bitField0_ & 8) == 8;
        }

        public int getStamp() {
            return this.stamp_;
        }

        public boolean hasDiamond() {
            return (this.bitField0_ & 16) == 16;
        }

        public int getDiamond() {
            return this.diamond_;
        }

        public boolean hasGolden() {
            return (this.bitField0_ & 32) == 32;
        }

        public int getGolden() {
            return this.golden_;
        }

        public boolean hasReceipt() {
            return (this.bitField0_ & 64) == 64;
        }

        public int getReceipt() {
            return this.receipt_;
        }

        /**
         * Defaults before parsing and for the default instance: numbers 0 and title empty.
         */
        private void initFields() {
            this.logid_ = 0;
            this.huodongid_ = 0;
            this.title_ = "";
            this.stamp_ = 0;
            this.diamond_ = 0;
            this.golden_ = 0;
            this.receipt_ = 0;
        }

        /**
         * Memoized chain over all seven required fields in field order; the first missing one
         * stores 0 and returns false.
         */
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            if (!hasLogid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasHuodongid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasTitle()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasStamp()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasDiamond()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasGolden()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasReceipt()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        /**
         * Writes present fields in ascending field number, then the unknown bytes; the title goes
         * out through getTitleBytes, which also caches its encoded form.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeUInt64(1, this.logid_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeUInt64(2, this.huodongid_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(3, getTitleBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeUInt32(4, this.stamp_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeUInt32(5, this.diamond_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeUInt32(6, this.golden_);
            }
            if ((this.bitField0_ & 64) == 64) {
                codedOutputStream.writeUInt32(7, this.receipt_);
            }
            codedOutputStream.writeRawBytes(this.unknownFields);
        }

        /**
         * Sums tag and value sizes of present fields plus unknown bytes. Example: logid 1,
         * huodongid 2, a 4-byte title, stamp 100, diamond 10, golden 0 and receipt 1 give 2 + 2 +
         * 6 + 2 + 2 + 2 + 2 = 18 bytes, each small varint taking one tag byte and one value byte.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                i2 = 0 + CodedOutputStream.computeUInt64Size(1, this.logid_);
            }
            if ((this.bitField0_ & 2) == 2) {
                i2 += CodedOutputStream.computeUInt64Size(2, this.huodongid_);
            }
            if ((this.bitField0_ & 4) == 4) {
                i2 += CodedOutputStream.computeBytesSize(3, getTitleBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                i2 += CodedOutputStream.computeUInt32Size(4, this.stamp_);
            }
            if ((this.bitField0_ & 16) == 16) {
                i2 += CodedOutputStream.computeUInt32Size(5, this.diamond_);
            }
            if ((this.bitField0_ & 32) == 32) {
                i2 += CodedOutputStream.computeUInt32Size(6, this.golden_);
            }
            if ((this.bitField0_ & 64) == 64) {
                i2 += CodedOutputStream.computeUInt32Size(7, this.receipt_);
            }
            int size = i2 + this.unknownFields.size();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom and parseDelimitedFrom overload delegates to PARSER and rejects a log
         * missing any of its seven fields.
         */
        public static ProtocolHuodong.HuodongLog parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static ProtocolHuodong.HuodongLog parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLog parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static ProtocolHuodong.HuodongLog parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLog parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLog parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLog parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLog parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLog parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static ProtocolHuodong.HuodongLog parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        public static HuodongLogBuilder newBuilder() {
            return HuodongLogBuilder.create();
        }

        public HuodongLogBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * New builder preloaded through mergeLog; with the default instance it stays empty.
         */
        public static HuodongLogBuilder newBuilder(ProtocolHuodong.HuodongLog huodongLog) {
            return newBuilder().mergeLog(huodongLog);
        }

        public HuodongLogBuilder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Holds one value per field with the same seven presence bits; each setter sets its bit,
         * each clear method resets value and bit, and buildUnchecked copies both into a new
         * message.
         */
        public static final class HuodongLogBuilder extends GeneratedMessageLite.Builder implements HuodongLogOrBuilder {
            private int bitField0;
            private int diamond;
            private int golden;
            private long huodongid;
            private long logid;
            private int receipt;
            private int stamp;
            private Object title = "";

            private HuodongLogBuilder() {
                initBuilder();
            }

            private void initBuilder() {
            }

            private static HuodongLogBuilder create() {
                return new HuodongLogBuilder();
            }

            /**
             * Resets every value; masks -2, -3, -5, -9, -17, -33 and -65 clear presence bits 1
             * through 64, leaving the builder with nothing set.
             */
            public HuodongLogBuilder clear() {
                super.clear();
                this.logid = 0;
                this.bitField0 &= -2;
                this.huodongid = 0;
                this.bitField0 &= -3;
                this.title = "";
                this.bitField0 &= -5;
                this.stamp = 0;
                this.bitField0 &= -9;
                this.diamond = 0;
                this.bitField0 &= -17;
                this.golden = 0;
                this.bitField0 &= -33;
                this.receipt = 0;
                this.bitField0 &= -65;
                return this;
            }

            /**
             * Copies through a partial build and a merge, so cloning never throws on missing
             * fields.
             */
            public HuodongLogBuilder clone() {
                return create().mergeLog(buildUnchecked());
            }

            public ProtocolHuodong.HuodongLog getDefaultInstanceForType() {
                return ProtocolHuodong.HuodongLog.getDefaultInstance();
            }

            /**
             * Builds, then throws the library's uninitialized-message exception unless all seven
             * fields are set; the list reply's builder relies on this when given a log builder.
             */
            public ProtocolHuodong.HuodongLog buildChecked() {
                ProtocolHuodong.HuodongLog buildUnchecked = buildUnchecked();
                if (buildUnchecked.isInitialized()) {
                    return buildUnchecked;
                }
                throw newUninitializedMessageException(buildUnchecked);
            }

            public MessageLite build() {
                return buildChecked();
            }

            public MessageLite buildPartial() {
                return buildUnchecked();
            }

            /**
             * Copies every value unconditionally and rebuilds the mask: i starts at 1 and drops to
             * 0 when logid is unset, then each other set bit is ORed in. Example: a builder mask
             * of 5, logid and title set, yields a message mask of 5.
             */
            public ProtocolHuodong.HuodongLog buildUnchecked() {
                int i = 1;
                ProtocolHuodong.HuodongLog huodongLog = new ProtocolHuodong.HuodongLog(this);
                int i3 = this.bitField0;
                if ((i3 & 1) != 1) {
                    i = 0;
                }
                huodongLog.logid_ = this.logid;
                if ((i3 & 2) == 2) {
                    i |= 2;
                }
                huodongLog.huodongid_ = this.huodongid;
                if ((i3 & 4) == 4) {
                    i |= 4;
                }
                huodongLog.title_ = this.title;
                if ((i3 & 8) == 8) {
                    i |= 8;
                }
                huodongLog.stamp_ = this.stamp;
                if ((i3 & 16) == 16) {
                    i |= 16;
                }
                huodongLog.diamond_ = this.diamond;
                if ((i3 & 32) == 32) {
                    i |= 32;
                }
                huodongLog.golden_ = this.golden;
                if ((i3 & 64) == 64) {
                    i |= 64;
                }
                huodongLog.receipt_ = this.receipt;
                huodongLog.bitField0_ = i;
                return huodongLog;
            }

            /**
             * Copies each field the other log has set, overwriting this builder's value; unset
             * fields leave current values alone. The title is copied in its stored form and
             * unknown bytes are appended; the default instance is skipped by identity.
             */
            public HuodongLogBuilder mergeLog(ProtocolHuodong.HuodongLog huodongLog) {
                if (huodongLog != ProtocolHuodong.HuodongLog.getDefaultInstance()) {
                    if (huodongLog.hasLogid()) {
                        setLogid(huodongLog.getLogid());
                    }
                    if (huodongLog.hasHuodongid()) {
                        setHuodongid(huodongLog.getHuodongid());
                    }
                    if (huodongLog.hasTitle()) {
                        this.bitField0 |= 4;
                        this.title = huodongLog.title_;
                    }
                    if (huodongLog.hasStamp()) {
                        setStamp(huodongLog.getStamp());
                    }
                    if (huodongLog.hasDiamond()) {
                        setDiamond(huodongLog.getDiamond());
                    }
                    if (huodongLog.hasGolden()) {
                        setGolden(huodongLog.getGolden());
                    }
                    if (huodongLog.hasReceipt()) {
                        setReceipt(huodongLog.getReceipt());
                    }
                    setUnknownFields(getUnknownFields().concat(huodongLog.unknownFields));
                }
                return this;
            }

            /**
             * Generic merge entry; the cast throws ClassCastException for any other message type.
             */
            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite generatedMessageLite) {
                return mergeLog((ProtocolHuodong.HuodongLog) generatedMessageLite);
            }

            /**
             * Recomputed on every call: true only when all seven presence bits are set.
             */
            public final boolean isInitialized() {
                return hasLogid() && hasHuodongid() && hasTitle() && hasStamp() && hasDiamond() && hasGolden() && hasReceipt();
            }

            /**
             * Parses with PARSER.parsePartialFrom and merges through mergeLog; on
             * InvalidProtocolBufferException the unfinished log from the exception is merged
             * before the exception propagates.
             */
            public HuodongLogBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ProtocolHuodong.HuodongLog unfinished = null;
                ProtocolHuodong.HuodongLog parsed;
                try {
                    try {
                        parsed = ProtocolHuodong.HuodongLog.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (ProtocolHuodong.HuodongLog) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeLog(unfinished);
                    }
                    throw th;
                }
                if (parsed != null) {
                    mergeLog(parsed);
                }
                return this;
            }

            public boolean hasLogid() {
                return (this.bitField0 & 1) == 1;
            }

            public long getLogid() {
                return this.logid;
            }

            /**
             * Stores the id and sets bit 1, so even 0 counts as present.
             */
            public HuodongLogBuilder setLogid(long j) {
                this.bitField0 |= 1;
                this.logid = j;
                return this;
            }

            public HuodongLogBuilder clearLogid() {
                this.bitField0 &= -2;
                this.logid = 0;
                return this;
            }

            public boolean hasHuodongid() {
                return (this.bitField0 & 2) == 2;
            }

            public long getHuodongid() {
                return this.huodongid;
            }

            public HuodongLogBuilder setHuodongid(long j) {
                this.bitField0 |= 2;
                this.huodongid = j;
                return this;
            }

            public HuodongLogBuilder clearHuodongid() {
                this.bitField0 &= -3;
                this.huodongid = 0;
                return this;
            }

            public boolean hasTitle() {
                return (this.bitField0 & 4) == 4;
            }

            /**
             * Same lazy decode as the message: the String is cached only for valid UTF-8, so
             * invalid bytes are decoded again on each call.
             */
            public String getTitle() {
                Object obj = this.title;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (!byteString.isValidUtf8()) {
                    return stringUtf8;
                }
                this.title = stringUtf8;
                return stringUtf8;
            }

            /**
             * Encodes a String title to UTF-8 once and caches it, so a later build shares the
             * encoded form.
             */
            public ByteString getTitleBytes() {
                Object obj = this.title;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.title = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * A null argument raises NullPointerException through throw null before anything
             * changes; otherwise the String is stored and bit 4 set.
             */
            public HuodongLogBuilder setTitle(String str) {
                if (str == null) {
                    throw null;
                }
                this.bitField0 |= 4;
                this.title = str;
                return this;
            }

            /**
             * Clears bit 4 and restores the default instance's title, the value initFields set in
             * the static block.
             */
            public HuodongLogBuilder clearTitle() {
                this.bitField0 &= -5;
                this.title = ProtocolHuodong.HuodongLog.getDefaultInstance().getTitle();
                return this;
            }

            /**
             * Stores raw bytes without a UTF-8 check; getTitle decodes invalid bytes lossily,
             * while writeTo emits them unchanged.
             */
            public HuodongLogBuilder setTitleBytes(ByteString byteString) {
                if (byteString == null) {
                    throw null;
                }
                this.bitField0 |= 4;
                this.title = byteString;
                return this;
            }

            public boolean hasStamp() {
                return (this.bitField0 & 8) == 8;
            }

            public int getStamp() {
                return this.stamp;
            }

            /**
             * The int holds a uint32; a negative int is written as its unsigned 32-bit value and
             * takes five varint bytes.
             */
            public HuodongLogBuilder setStamp(int i) {
                this.bitField0 |= 8;
                this.stamp = i;
                return this;
            }

            public HuodongLogBuilder clearStamp() {
                this.bitField0 &= -9;
                this.stamp = 0;
                return this;
            }

            public boolean hasDiamond() {
                return (this.bitField0 & 16) == 16;
            }

            public int getDiamond() {
                return this.diamond;
            }

            public HuodongLogBuilder setDiamond(int i) {
                this.bitField0 |= 16;
                this.diamond = i;
                return this;
            }

            public HuodongLogBuilder clearDiamond() {
                this.bitField0 &= -17;
                this.diamond = 0;
                return this;
            }

            public boolean hasGolden() {
                return (this.bitField0 & 32) == 32;
            }

            public int getGolden() {
                return this.golden;
            }

            public HuodongLogBuilder setGolden(int i) {
                this.bitField0 |= 32;
                this.golden = i;
                return this;
            }

            public HuodongLogBuilder clearGolden() {
                this.bitField0 &= -33;
                this.golden = 0;
                return this;
            }

            public boolean hasReceipt() {
                return (this.bitField0 & 64) == 64;
            }

            public int getReceipt() {
                return this.receipt;
            }

            public HuodongLogBuilder setReceipt(int i) {
                this.bitField0 |= 64;
                this.receipt = i;
                return this;
            }

            public HuodongLogBuilder clearReceipt() {
                this.bitField0 &= -65;
                this.receipt = 0;
                return this;
            }
        }
    }

    /**
     * Read-side methods shared by HuodongLog and its builder, so code that only reads a log can
     * accept either.
     */
    public interface HuodongLogOrBuilder extends MessageLiteOrBuilder {
        int getDiamond();

        int getGolden();

        long getHuodongid();

        long getLogid();

        int getReceipt();

        int getStamp();

        String getTitle();

        ByteString getTitleBytes();

        boolean hasDiamond();

        boolean hasGolden();

        boolean hasHuodongid();

        boolean hasLogid();

        boolean hasReceipt();

        boolean hasStamp();

        boolean hasTitle();
    }

    /**
     * Request for a user's log list: required uint64 userid, field 1, required string token, field
     * 2, and required uint32 type, field 3, with presence bits 1, 2 and 4.
     */
    public static final class HuodongLogListRequest extends GeneratedMessageLite implements HuodongLogListRequestOrBuilder {
        public static Parser<ProtocolHuodong.HuodongLogListRequest> PARSER = new AbstractParser<ProtocolHuodong.HuodongLogListRequest>() {
            public ProtocolHuodong.HuodongLogListRequest parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parse(codedInputStream, extensionRegistryLite);
            }

            public ProtocolHuodong.HuodongLogListRequest parse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new HuodongLogListRequest(codedInputStream, extensionRegistryLite);
            }
        };
        public static final int TOKEN_FIELD_NUMBER = 2;
        public static final int TYPE_FIELD_NUMBER = 3;
        public static final int USERID_FIELD_NUMBER = 1;
        /**
         * Default instance, given field defaults by the static block and skipped by identity in
         * mergeRequest.
         */
        private static final ProtocolHuodong.HuodongLogListRequest defaultInstance = new HuodongLogListRequest(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final ByteString unknownFields;
        private Object token_;
        private int type_;
        private long userid_;

        static {
            defaultInstance.initFields();
        }

        private HuodongLogListRequest(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private HuodongLogListRequest(boolean z) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static ProtocolHuodong.HuodongLogListRequest getDefaultInstance() {
            return defaultInstance;
        }

        public ProtocolHuodong.HuodongLogListRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Stream constructor: tag 8 is userid, 18 the length-delimited token kept as raw bytes,
         * and 24 the type varint; other tags go to the unknown-field buffer and a repeated tag
         * overwrites the earlier value.
         */
        private HuodongLogListRequest(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            initFields();
            ByteString.Output newOutput = ByteString.newOutput();
            CodedOutputStream newInstance = CodedOutputStream.newInstance(newOutput);
            boolean z = false;
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                z = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.userid_ = codedInputStream.readUInt64();
                                break;
                            case 18: {
                                ByteString byteString = codedInputStream.readBytes();
                                this.bitField0_ |= 2;
                                this.token_ = byteString;
                                break;
                            }
                            case 24:
                                this.bitField0_ |= 4;
                                this.type_ = codedInputStream.readUInt32();
                                break;
                            default:
                                if (!parseUnknownField(codedInputStream, newInstance, extensionRegistryLite, readTag)) {
                                    z = true;
                                    break;
                                } else {
                                    continue;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // Failure path: unknownFields is assigned before rethrowing, so the unfinished
                    // request attached to the exception can be merged.
                    try {
                        newInstance.flush();
                    } catch (IOException e3) {
                    } finally {
                        this.unknownFields = newOutput.toByteString();
                    }
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            // Normal end: flush, then freeze the side buffer into unknownFields.
            try {
                newInstance.flush();
            } catch (IOException e4) {
            } finally {
                this.unknownFields = newOutput.toByteString();
            }
            makeExtensionsImmutable();
        }

        public Parser<ProtocolHuodong.HuodongLogListRequest> getParserForType() {
            return PARSER;
        }

        public boolean hasUserid() {
            return (this.bitField0_ & 1) == 1;
        }

        public long getUserid() {
            return this.userid_;
        }

        public boolean hasToken() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Returns the token as text; the decoded String replaces the stored bytes only when they
         * are valid UTF-8, otherwise the bytes are kept for writeTo.
         */
        public String getToken() {
            Object obj = this.token_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.token_ = stringUtf8;
            }
            return stringUtf8;
        }

        /**
         * Returns the token as UTF-8 bytes, encoding a String once and caching it for writeTo and
         * getSerializedSize.
         */
        public ByteString getTokenBytes() {
            Object obj = this.token_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.token_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasType() {
            return (this.bitField0_ & 4) == 4;
        }

        public int getType() {
            return this.type_;
        }

        /**
         * Defaults before parsing and for the default instance: userid 0, token empty, type 0.
         */
        private void initFields() {
            this.userid_ = 0;
            this.token_ = "";
            this.type_ = 0;
        }

        /**
         * Memoized chain over the three required fields in field order; the first missing one
         * stores 0 and returns false.
         */
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            if (!hasUserid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasToken()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        /**
         * Writes userid, token and type in field order when their bits are set, then the unknown
         * bytes.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeUInt64(1, this.userid_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getTokenBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeUInt32(3, this.type_);
            }
            codedOutputStream.writeRawBytes(this.unknownFields);
        }

        /**
         * Sums tag and value sizes of present fields plus unknown bytes. Example: userid 5, token
         * "ab" and type 1 give 2 + (1 + 1 + 2) + 2 = 8 bytes.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                i2 = 0 + CodedOutputStream.computeUInt64Size(1, this.userid_);
            }
            if ((this.bitField0_ & 2) == 2) {
                i2 += CodedOutputStream.computeBytesSize(2, getTokenBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                i2 += CodedOutputStream.computeUInt32Size(3, this.type_);
            }
            int size = i2 + this.unknownFields.size();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom and parseDelimitedFrom overload delegates to PARSER and rejects a request
         * missing userid, token or type.
         */
        public static ProtocolHuodong.HuodongLogListRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static ProtocolHuodong.HuodongLogListRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        public static ProtocolHuodong.HuodongLogListRequest.HuodongLogListRequestBuilder newBuilder() {
            return ProtocolHuodong.HuodongLogListRequest.HuodongLogListRequestBuilder.create();
        }

        public ProtocolHuodong.HuodongLogListRequest.HuodongLogListRequestBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * New builder preloaded through mergeRequest; with the default instance it stays empty.
         */
        public static ProtocolHuodong.HuodongLogListRequest.HuodongLogListRequestBuilder newBuilder(ProtocolHuodong.HuodongLogListRequest huodongLogListRequest) {
            return newBuilder().mergeRequest(huodongLogListRequest);
        }

        public ProtocolHuodong.HuodongLogListRequest.HuodongLogListRequestBuilder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder for the list request, holding userid, token and type with presence bits 1, 2 and
         * 4; buildUnchecked copies values and bits into a new message.
         */
        public static final class HuodongLogListRequestBuilder extends GeneratedMessageLite.Builder implements HuodongLogListRequestOrBuilder {
            private int bitField0;
            private Object token = "";
            private int type;
            private long userid;

            private HuodongLogListRequestBuilder() {
                initBuilder();
            }

            private void initBuilder() {
            }

            private static HuodongLogListRequestBuilder create() {
                return new HuodongLogListRequestBuilder();
            }

            /**
             * Resets all three fields and clears bits 1, 2 and 4 with masks -2, -3 and -5.
             */
            public HuodongLogListRequestBuilder clear() {
                super.clear();
                this.userid = 0;
                this.bitField0 &= -2;
                this.token = "";
                this.bitField0 &= -3;
                this.type = 0;
                this.bitField0 &= -5;
                return this;
            }

            /**
             * Copies through a partial build and a merge, so cloning never throws on missing
             * fields.
             */
            public HuodongLogListRequestBuilder clone() {
                return create().mergeRequest(buildUnchecked());
            }

            public ProtocolHuodong.HuodongLogListRequest getDefaultInstanceForType() {
                return ProtocolHuodong.HuodongLogListRequest.getDefaultInstance();
            }

            /**
             * Builds, then throws the library's uninitialized-message exception unless userid,
             * token and type are all set.
             */
            public ProtocolHuodong.HuodongLogListRequest buildChecked() {
                ProtocolHuodong.HuodongLogListRequest buildUnchecked = buildUnchecked();
                if (buildUnchecked.isInitialized()) {
                    return buildUnchecked;
                }
                throw newUninitializedMessageException(buildUnchecked);
            }

            public MessageLite build() {
                return buildChecked();
            }

            public MessageLite buildPartial() {
                return buildUnchecked();
            }

            /**
             * Copies every value unconditionally and rebuilds the mask: i starts at 1, drops to 0
             * when userid is unset, then bits 2 and 4 are ORed in when set. Example: only token
             * and type set gives a message mask of 6.
             */
            public ProtocolHuodong.HuodongLogListRequest buildUnchecked() {
                int i = 1;
                ProtocolHuodong.HuodongLogListRequest huodongLogListRequest = new ProtocolHuodong.HuodongLogListRequest(this);
                int i3 = this.bitField0;
                if ((i3 & 1) != 1) {
                    i = 0;
                }
                huodongLogListRequest.userid_ = this.userid;
                if ((i3 & 2) == 2) {
                    i |= 2;
                }
                huodongLogListRequest.token_ = this.token;
                if ((i3 & 4) == 4) {
                    i |= 4;
                }
                huodongLogListRequest.type_ = this.type;
                huodongLogListRequest.bitField0_ = i;
                return huodongLogListRequest;
            }

            /**
             * Merges another request: present userid, token and type overwrite current values, the
             * token in its stored form, and unknown bytes are appended; the default instance is
             * skipped by identity.
             */
            public HuodongLogListRequestBuilder mergeRequest(ProtocolHuodong.HuodongLogListRequest huodongLogListRequest) {
                if (huodongLogListRequest != ProtocolHuodong.HuodongLogListRequest.getDefaultInstance()) {
                    if (huodongLogListRequest.hasUserid()) {
                        setUserid(huodongLogListRequest.getUserid());
                    }
                    if (huodongLogListRequest.hasToken()) {
                        this.bitField0 |= 2;
                        this.token = huodongLogListRequest.token_;
                    }
                    if (huodongLogListRequest.hasType()) {
                        setType(huodongLogListRequest.getType());
                    }
                    setUnknownFields(getUnknownFields().concat(huodongLogListRequest.unknownFields));
                }
                return this;
            }

            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite generatedMessageLite) {
                return mergeRequest((ProtocolHuodong.HuodongLogListRequest) generatedMessageLite);
            }

            /**
             * Recomputed on every call: true only when all three presence bits are set.
             */
            public final boolean isInitialized() {
                return hasUserid() && hasToken() && hasType();
            }

            /**
             * Parses with PARSER.parsePartialFrom and merges through mergeRequest; on
             * InvalidProtocolBufferException the unfinished request from the exception is merged
             * before the exception propagates.
             */
            public HuodongLogListRequestBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ProtocolHuodong.HuodongLogListRequest unfinished = null;
                ProtocolHuodong.HuodongLogListRequest parsed;
                try {
                    try {
                        parsed = ProtocolHuodong.HuodongLogListRequest.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (ProtocolHuodong.HuodongLogListRequest) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeRequest(unfinished);
                    }
                    throw th;
                }
                if (parsed != null) {
                    mergeRequest(parsed);
                }
                return this;
            }

            public boolean hasUserid() {
                return (this.bitField0 & 1) == 1;
            }

            public long getUserid() {
                return this.userid;
            }

            /**
             * Stores the id and sets bit 1, so even 0 counts as present.
             */
            public HuodongLogListRequestBuilder setUserid(long j) {
                this.bitField0 |= 1;
                this.userid = j;
                return this;
            }

            public HuodongLogListRequestBuilder clearUserid() {
                this.bitField0 &= -2;
                this.userid = 0;
                return this;
            }

            public boolean hasToken() {
                return (this.bitField0 & 2) == 2;
            }

            /**
             * Same lazy decode as the message; invalid UTF-8 keeps the bytes and is decoded again
             * on each call.
             */
            public String getToken() {
                Object obj = this.token;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (!byteString.isValidUtf8()) {
                    return stringUtf8;
                }
                this.token = stringUtf8;
                return stringUtf8;
            }

            public ByteString getTokenBytes() {
                Object obj = this.token;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.token = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * A null argument raises NullPointerException through throw null before anything
             * changes; otherwise the String is stored and bit 2 set.
             */
            public HuodongLogListRequestBuilder setToken(String str) {
                if (str == null) {
                    throw null;
                }
                this.bitField0 |= 2;
                this.token = str;
                return this;
            }

            /**
             * Clears bit 2 and restores the default instance's token, the value initFields set.
             */
            public HuodongLogListRequestBuilder clearToken() {
                this.bitField0 &= -3;
                this.token = ProtocolHuodong.HuodongLogListRequest.getDefaultInstance().getToken();
                return this;
            }

            /**
             * Stores raw bytes without a UTF-8 check; writeTo emits them unchanged.
             */
            public HuodongLogListRequestBuilder setTokenBytes(ByteString byteString) {
                if (byteString == null) {
                    throw null;
                }
                this.bitField0 |= 2;
                this.token = byteString;
                return this;
            }

            public boolean hasType() {
                return (this.bitField0 & 4) == 4;
            }

            public int getType() {
                return this.type;
            }

            /**
             * Stores the type and sets bit 4, so even 0 counts as present and satisfies the
             * required check.
             */
            public HuodongLogListRequestBuilder setType(int i) {
                this.bitField0 |= 4;
                this.type = i;
                return this;
            }

            /**
             * Clears bit 4 with mask -5 and zeroes the type, so build fails until it is set again.
             */
            public HuodongLogListRequestBuilder clearType() {
                this.bitField0 &= -5;
                this.type = 0;
                return this;
            }
        }
    }

    /**
     * Read-side methods shared by the list request and its builder.
     */
    public interface HuodongLogListRequestOrBuilder extends MessageLiteOrBuilder {
        String getToken();

        ByteString getTokenBytes();

        int getType();

        long getUserid();

        boolean hasToken();

        boolean hasType();

        boolean hasUserid();
    }

    /**
     * One activity (huodong) as the Huodong data class reads it: its id, title, subject, icon,
     * page URL, diamond and gold rewards and level, all required, and the optional remind flag.
     * It is protoc 2.6.1's lite output for the message below, in the form of the classes above
     * (the builder is named HuodongBuilder, like HuodongLogBuilder):
     * <pre>
     * message Huodong {
     *   required uint64 huodongid = 1;  required string title = 2;  required string subject = 3;
     *   required string icon = 4;  required string url = 5;  required uint32 diamond = 6;
     *   required uint32 golden = 7;  required uint32 level = 8;  optional uint32 remind = 9;
     * }
     * </pre>
     */
    public static final class Huodong extends
            GeneratedMessageLite implements
            HuodongOrBuilder {
        // Use Huodong.newBuilder() to construct.
        private Huodong(GeneratedMessageLite.Builder builder) {
            // Builder path: the builder's unknown bytes are kept here, and buildPartial then fills
            // the fields and the presence mask.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Default-instance constructor: no unknown bytes and no field defaults; the static block
         * at the end of the class applies them.
         */
        private Huodong(boolean noInit) { this.unknownFields = ByteString.EMPTY;}

        /**
         * Assigned in the static block at the end of the class, which also runs initFields on it.
         */
        private static final Huodong defaultInstance;
        public static Huodong getDefaultInstance() {
            return defaultInstance;
        }

        public Huodong getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final ByteString unknownFields;
        /**
         * Stream constructor. One try block wraps the whole read loop, and its finally always
         * freezes the unknown-field buffer, whether the loop ends normally or throws. Tags 8, 48,
         * 56, 64 and 72 are the varint fields 1, 6, 7, 8 and 9; 18, 26, 34 and 42 are the
         * length-delimited strings of fields 2 to 5, kept as raw bytes.
         */
        private Huodong(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            ByteString.Output unknownFieldsOutput =
                    ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput =
                    CodedOutputStream.newInstance(
                            unknownFieldsOutput);
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Written first but still reached only for tags no other case matches; the
                        // field goes to the side buffer, and false from parseUnknownField, an
                        // end-group tag, ends the loop.
                        default: {
                            if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                                                          extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            huodongid_ = input.readUInt64();
                            break;
                        }
                        case 18: {
                            // Stored as raw bytes; decoding waits until getTitle, so invalid UTF-8
                            // does not fail the parse. Cases 26, 34 and 42 do the same for
                            // subject, icon and url.
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000002;
                            title_ = bs;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            subject_ = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            icon_ = bs;
                            break;
                        }
                        case 42: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000010;
                            url_ = bs;
                            break;
                        }
                        case 48: {
                            bitField0_ |= 0x00000020;
                            diamond_ = input.readUInt32();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            golden_ = input.readUInt32();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000080;
                            level_ = input.readUInt32();
                            break;
                        }
                        case 72: {
                            // Bit 0x100 is set like the others, but isInitialized never checks it,
                            // so a message without this field still builds and parses.
                            bitField0_ |= 0x00000100;
                            remind_ = input.readUInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the half-built message to the exception; the finally below still runs
                // and assigns unknownFields before the exception leaves.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so unknownFields is always assigned before
                // the constructor returns or the exception propagates.
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                // Should not happen
                } finally {
                    unknownFields = unknownFieldsOutput.toByteString();
                }
                makeExtensionsImmutable();
            }
        }
        /**
         * Static fields initialise in textual order, so PARSER is ready before the static block at
         * the end of the class creates the default instance; parsePartialFrom goes straight to the
         * stream constructor.
         */
        public static Parser<Huodong> PARSER =
                new AbstractParser<Huodong>() {
            public Huodong parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Huodong(input, extensionRegistry);
            }
        };

        @Override
        public Parser<Huodong> getParserForType() {
            return PARSER;
        }

        /**
         * Presence mask with bits 0x1 to 0x100 for fields 1 to 9 in order.
         */
        private int bitField0_;
        public static final int HUODONGID_FIELD_NUMBER = 1;
        private long huodongid_;
        public boolean hasHuodongid() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public long getHuodongid() {
            return huodongid_;
        }

        public static final int TITLE_FIELD_NUMBER = 2;
        private Object title_;
        public boolean hasTitle() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * Returns the title as text; the decoded String replaces the stored bytes only when they
         * are valid UTF-8, otherwise the bytes are kept for writeTo and decoded again on each
         * call.
         */
        public String getTitle() {
            Object ref = title_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = 
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    title_ = s;
                }
                return s;
            }
        }
        /**
         * Returns the title as UTF-8 bytes, encoding a String once and caching the ByteString for
         * writeTo and getSerializedSize.
         */
        public ByteString
                getTitleBytes() {
            Object ref = title_;
            if (ref instanceof String) {
                ByteString b = 
                        ByteString.copyFromUtf8(
                                (String) ref);
                title_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int SUBJECT_FIELD_NUMBER = 3;
        private Object subject_;
        public boolean hasSubject() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * Same lazy decode and caching rule as getTitle, for field 3.
         */
        public String getSubject() {
            Object ref = subject_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = 
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    subject_ = s;
                }
                return s;
            }
        }
        public ByteString
                getSubjectBytes() {
            Object ref = subject_;
            if (ref instanceof String) {
                ByteString b = 
                        ByteString.copyFromUtf8(
                                (String) ref);
                subject_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int ICON_FIELD_NUMBER = 4;
        private Object icon_;
        public boolean hasIcon() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * Same lazy decode and caching rule as getTitle, for field 4.
         */
        public String getIcon() {
            Object ref = icon_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = 
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    icon_ = s;
                }
                return s;
            }
        }
        public ByteString
                getIconBytes() {
            Object ref = icon_;
            if (ref instanceof String) {
                ByteString b = 
                        ByteString.copyFromUtf8(
                                (String) ref);
                icon_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int URL_FIELD_NUMBER = 5;
        private Object url_;
        public boolean hasUrl() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        /**
         * Same lazy decode and caching rule as getTitle, for field 5.
         */
        public String getUrl() {
            Object ref = url_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = 
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    url_ = s;
                }
                return s;
            }
        }
        public ByteString
                getUrlBytes() {
            Object ref = url_;
            if (ref instanceof String) {
                ByteString b = 
                        ByteString.copyFromUtf8(
                                (String) ref);
                url_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int DIAMOND_FIELD_NUMBER = 6;
        private int diamond_;
        public boolean hasDiamond() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        public int getDiamond() {
            return diamond_;
        }

        public static final int GOLDEN_FIELD_NUMBER = 7;
        private int golden_;
        public boolean hasGolden() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        public int getGolden() {
            return golden_;
        }

        public static final int LEVEL_FIELD_NUMBER = 8;
        private int level_;
        public boolean hasLevel() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        /**
         * Like the other uint32 fields, a wire value above Integer.MAX_VALUE reads back as a
         * negative int.
         */
        public int getLevel() {
            return level_;
        }

        public static final int REMIND_FIELD_NUMBER = 9;
        private int remind_;
        public boolean hasRemind() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }
        public int getRemind() {
            return remind_;
        }

        /**
         * Defaults applied before parsing and, through the static block, to the default instance:
         * numbers 0 and the four strings empty.
         */
        private void initFields() {
            huodongid_ = 0L;
            title_ = "";
            subject_ = "";
            icon_ = "";
            url_ = "";
            diamond_ = 0;
            golden_ = 0;
            level_ = 0;
            remind_ = 0;
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Memoized chain over fields 1 to 8 in order; the first missing one stores 0 and returns
         * false, and remind is not checked.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasHuodongid()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasTitle()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSubject()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasIcon()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasUrl()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDiamond()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasGolden()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasLevel()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in ascending field number, strings through their byte getters,
         * then the unknown bytes; getSerializedSize first fills the size cache.
         */
        public void writeTo(CodedOutputStream output)
                                                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt64(1, huodongid_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getTitleBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getSubjectBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getIconBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getUrlBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeUInt32(6, diamond_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeUInt32(7, golden_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeUInt32(8, level_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeUInt32(9, remind_);
            }
            output.writeRawBytes(unknownFields);
        }

        private int memoizedSerializedSize = -1;
        /**
         * Sums tag and value sizes of present fields plus unknown bytes. Example: huodongid 3, a
         * 5-byte title, 10-byte subject, 8-byte icon and 20-byte url, diamond 50, golden 100,
         * level 2 and no remind give 2 + 7 + 12 + 10 + 22 + 2 + 2 + 2 = 59 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                    .computeUInt64Size(1, huodongid_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                    .computeBytesSize(2, getTitleBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                    .computeBytesSize(3, getSubjectBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                    .computeBytesSize(4, getIconBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                    .computeBytesSize(5, getUrlBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                    .computeUInt32Size(6, diamond_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream
                    .computeUInt32Size(7, golden_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                    .computeUInt32Size(8, level_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream
                    .computeUInt32Size(9, remind_);
            }
            size += unknownFields.size();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom and parseDelimitedFrom overload delegates to PARSER and rejects input
         * missing any of fields 1 to 8.
         */
        public static ProtocolHuodong.Huodong parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProtocolHuodong.Huodong parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static ProtocolHuodong.Huodong parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProtocolHuodong.Huodong parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static ProtocolHuodong.Huodong parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static ProtocolHuodong.Huodong parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        public static ProtocolHuodong.Huodong parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        public static ProtocolHuodong.Huodong parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        public static ProtocolHuodong.Huodong parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static ProtocolHuodong.Huodong parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static HuodongBuilder newBuilder() { return HuodongBuilder.create(); }
        public HuodongBuilder newBuilderForType() { return newBuilder(); }
        /**
         * New builder preloaded through mergeFrom; with the default instance it returns at once
         * and stays empty.
         */
        public static HuodongBuilder newBuilder(ProtocolHuodong.Huodong prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public HuodongBuilder toBuilder() { return newBuilder(this); }

        /**
         * Generic builder, so build and buildPartial return Huodong directly without a cast. It
         * holds one value per field with presence bits 0x1 to 0x100, and buildPartial copies both
         * into a new message.
         */
        public static final class HuodongBuilder extends
                GeneratedMessageLite.Builder<
                    ProtocolHuodong.Huodong, HuodongBuilder>
                implements
                ProtocolHuodong.HuodongOrBuilder {
            // Construct using ProtocolHuodong.Huodong.newBuilder()
            private HuodongBuilder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }
            private static HuodongBuilder create() {
                return new HuodongBuilder();
            }

            /**
             * Resets every value and clears each of the nine presence bits, leaving the builder
             * with nothing set.
             */
            public HuodongBuilder clear() {
                super.clear();
                huodongid_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                title_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                subject_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                icon_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                url_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                diamond_ = 0;
                bitField0_ = (bitField0_ & ~0x00000020);
                golden_ = 0;
                bitField0_ = (bitField0_ & ~0x00000040);
                level_ = 0;
                bitField0_ = (bitField0_ & ~0x00000080);
                remind_ = 0;
                bitField0_ = (bitField0_ & ~0x00000100);
                return this;
            }

            /**
             * Copies through buildPartial and a merge, so cloning never throws on missing fields.
             */
            public HuodongBuilder clone() {
                return create().mergeFrom(buildPartial());
            }

            public ProtocolHuodong.Huodong getDefaultInstanceForType() {
                return ProtocolHuodong.Huodong.getDefaultInstance();
            }

            /**
             * Builds, then throws the library's uninitialized-message exception when any of fields
             * 1 to 8 is unset.
             */
            public ProtocolHuodong.Huodong build() {
                ProtocolHuodong.Huodong result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies each value unconditionally and rebuilds the mask from the builder's bits one
             * at a time. Example: a builder mask of 0x101, huodongid and remind set, yields a
             * message mask of 0x101.
             */
            public ProtocolHuodong.Huodong buildPartial() {
                ProtocolHuodong.Huodong result = new ProtocolHuodong.Huodong(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.huodongid_ = huodongid_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.title_ = title_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.subject_ = subject_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.icon_ = icon_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.url_ = url_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.diamond_ = diamond_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.golden_ = golden_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.level_ = level_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.remind_ = remind_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Copies each field the other message has set, overwriting this builder's value;
             * strings are copied in their stored form, remind only when set, and unknown bytes are
             * appended. The default instance returns at once.
             */
            public HuodongBuilder mergeFrom(ProtocolHuodong.Huodong other) {
                if (other == ProtocolHuodong.Huodong.getDefaultInstance()) return this;
                if (other.hasHuodongid()) {
                    setHuodongid(other.getHuodongid());
                }
                if (other.hasTitle()) {
                    bitField0_ |= 0x00000002;
                    title_ = other.title_;

                }
                if (other.hasSubject()) {
                    bitField0_ |= 0x00000004;
                    subject_ = other.subject_;

                }
                if (other.hasIcon()) {
                    bitField0_ |= 0x00000008;
                    icon_ = other.icon_;

                }
                if (other.hasUrl()) {
                    bitField0_ |= 0x00000010;
                    url_ = other.url_;

                }
                if (other.hasDiamond()) {
                    setDiamond(other.getDiamond());
                }
                if (other.hasGolden()) {
                    setGolden(other.getGolden());
                }
                if (other.hasLevel()) {
                    setLevel(other.getLevel());
                }
                if (other.hasRemind()) {
                    setRemind(other.getRemind());
                }
                setUnknownFields(
                        getUnknownFields().concat(other.unknownFields));
                return this;
            }

            /**
             * Recomputed on every call: true only when fields 1 to 8 are all set; remind is not
             * checked.
             */
            public final boolean isInitialized() {
                if (!hasHuodongid()) {

                    return false;
                }
                if (!hasTitle()) {

                    return false;
                }
                if (!hasSubject()) {

                    return false;
                }
                if (!hasIcon()) {

                    return false;
                }
                if (!hasUrl()) {

                    return false;
                }
                if (!hasDiamond()) {

                    return false;
                }
                if (!hasGolden()) {

                    return false;
                }
                if (!hasLevel()) {

                    return false;
                }
                return true;
            }

            /**
             * The merge sits in finally: on success it merges the parsed message, on
             * InvalidProtocolBufferException the unfinished one taken from the exception, and on
             * any other failure parsedMessage is still null and nothing is merged.
             */
            public HuodongBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ProtocolHuodong.Huodong parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProtocolHuodong.Huodong) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Presence mask for the builder's fields, bits 0x1 to 0x100 in field order.
             */
            private int bitField0_;

            private long huodongid_ ;
            public boolean hasHuodongid() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public long getHuodongid() {
                return huodongid_;
            }
            /**
             * Stores the id and sets bit 0x1, so even 0 counts as present.
             */
            public HuodongBuilder setHuodongid(long value) {
                bitField0_ |= 0x00000001;
                huodongid_ = value;

                return this;
            }
            public HuodongBuilder clearHuodongid() {
                bitField0_ = (bitField0_ & ~0x00000001);
                huodongid_ = 0L;

                return this;
            }

            private Object title_ = "";
            public boolean hasTitle() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * Same lazy decode as the message; invalid UTF-8 keeps the bytes and is decoded again
             * on each call.
             */
            public String getTitle() {
                Object ref = title_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        title_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * Encodes a String title to UTF-8 once and caches it, so a later build shares the
             * encoded form.
             */
            public ByteString
                    getTitleBytes() {
                Object ref = title_;
                if (ref instanceof String) {
                    ByteString b = 
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    title_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * A null argument throws NullPointerException before the bit is set, so a refused call
             * leaves the builder unchanged.
             */
            public HuodongBuilder setTitle(
                    String value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
                title_ = value;

                return this;
            }
            /**
             * Clears bit 0x2 and restores the default instance's title, the value initFields set
             * in the static block.
             */
            public HuodongBuilder clearTitle() {
                bitField0_ = (bitField0_ & ~0x00000002);
                title_ = getDefaultInstance().getTitle();

                return this;
            }
            /**
             * Stores raw bytes without a UTF-8 check; writeTo emits them unchanged.
             */
            public HuodongBuilder setTitleBytes(
                    ByteString value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
                title_ = value;

                return this;
            }

            private Object subject_ = "";
            public boolean hasSubject() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            public String getSubject() {
                Object ref = subject_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        subject_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public ByteString
                    getSubjectBytes() {
                Object ref = subject_;
                if (ref instanceof String) {
                    ByteString b = 
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    subject_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * Same null rule as setTitle; stores the String and sets bit 0x4.
             */
            public HuodongBuilder setSubject(
                    String value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000004;
                subject_ = value;

                return this;
            }
            /**
             * Clears bit 0x4 and restores the default instance's subject.
             */
            public HuodongBuilder clearSubject() {
                bitField0_ = (bitField0_ & ~0x00000004);
                subject_ = getDefaultInstance().getSubject();

                return this;
            }
            public HuodongBuilder setSubjectBytes(
                    ByteString value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000004;
                subject_ = value;

                return this;
            }

            private Object icon_ = "";
            public boolean hasIcon() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            public String getIcon() {
                Object ref = icon_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        icon_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public ByteString
                    getIconBytes() {
                Object ref = icon_;
                if (ref instanceof String) {
                    ByteString b = 
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    icon_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * Same null rule as setTitle; stores the String and sets bit 0x8.
             */
            public HuodongBuilder setIcon(
                    String value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000008;
                icon_ = value;

                return this;
            }
            /**
             * Clears bit 0x8 and restores the default instance's icon.
             */
            public HuodongBuilder clearIcon() {
                bitField0_ = (bitField0_ & ~0x00000008);
                icon_ = getDefaultInstance().getIcon();

                return this;
            }
            public HuodongBuilder setIconBytes(
                    ByteString value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000008;
                icon_ = value;

                return this;
            }

            private Object url_ = "";
            public boolean hasUrl() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            public String getUrl() {
                Object ref = url_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        url_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public ByteString
                    getUrlBytes() {
                Object ref = url_;
                if (ref instanceof String) {
                    ByteString b = 
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    url_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * Same null rule as setTitle; stores the String and sets bit 0x10.
             */
            public HuodongBuilder setUrl(
                    String value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000010;
                url_ = value;

                return this;
            }
            /**
             * Clears bit 0x10 and restores the default instance's url.
             */
            public HuodongBuilder clearUrl() {
                bitField0_ = (bitField0_ & ~0x00000010);
                url_ = getDefaultInstance().getUrl();

                return this;
            }
            public HuodongBuilder setUrlBytes(
                    ByteString value) {
                if (value == null) {
        throw new NullPointerException();
    }
    bitField0_ |= 0x00000010;
                url_ = value;

                return this;
            }

            private int diamond_ ;
            public boolean hasDiamond() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }
            public int getDiamond() {
                return diamond_;
            }
            /**
             * The int holds a uint32; a negative value is written as its unsigned 32-bit form and
             * takes five varint bytes. Setting bit 0x20 makes even 0 count as present.
             */
            public HuodongBuilder setDiamond(int value) {
                bitField0_ |= 0x00000020;
                diamond_ = value;

                return this;
            }
            public HuodongBuilder clearDiamond() {
                bitField0_ = (bitField0_ & ~0x00000020);
                diamond_ = 0;

                return this;
            }

            private int golden_ ;
            public boolean hasGolden() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }
            public int getGolden() {
                return golden_;
            }
            public HuodongBuilder setGolden(int value) {
                bitField0_ |= 0x00000040;
                golden_ = value;

                return this;
            }
            public HuodongBuilder clearGolden() {
                bitField0_ = (bitField0_ & ~0x00000040);
                golden_ = 0;

                return this;
            }

            private int level_ ;
            public boolean hasLevel() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }
            public int getLevel() {
                return level_;
            }
            /**
             * Stores the level and sets bit 0x80, one of the eight bits build requires.
             */
            public HuodongBuilder setLevel(int value) {
                bitField0_ |= 0x00000080;
                level_ = value;

                return this;
            }
            public HuodongBuilder clearLevel() {
                bitField0_ = (bitField0_ & ~0x00000080);
                level_ = 0;

                return this;
            }

            private int remind_ ;
            public boolean hasRemind() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }
            public int getRemind() {
                return remind_;
            }
            /**
             * Stores the value and sets bit 0x100; the bit decides whether field 9 is written, but
             * build never requires it.
             */
            public HuodongBuilder setRemind(int value) {
                bitField0_ |= 0x00000100;
                remind_ = value;

                return this;
            }
            /**
             * Clears bit 0x100 and zeroes the value, so field 9 is not written; build is
             * unaffected.
             */
            public HuodongBuilder clearRemind() {
                bitField0_ = (bitField0_ & ~0x00000100);
                remind_ = 0;

                return this;
            }

        }

        static {
            // Creates the default instance and applies the field defaults; the boolean constructor
            // itself sets none, so getDefaultInstance depends on this block having run.
            defaultInstance = new Huodong(true);
            defaultInstance.initFields();
        }

    }

    /**
     * Read-side methods shared by Huodong and its builder, so code that only reads an activity can
     * accept either.
     */
    public interface HuodongOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasHuodongid();
        long getHuodongid();

        boolean hasTitle();
        String getTitle();
        ByteString
                getTitleBytes();

        boolean hasSubject();
        String getSubject();
        ByteString
                getSubjectBytes();

        boolean hasIcon();
        String getIcon();
        ByteString
                getIconBytes();

        boolean hasUrl();
        String getUrl();
        ByteString
                getUrlBytes();

        boolean hasDiamond();
        int getDiamond();

        boolean hasGolden();
        int getGolden();

        boolean hasLevel();
        int getLevel();

        boolean hasRemind();
        int getRemind();
    }
}
