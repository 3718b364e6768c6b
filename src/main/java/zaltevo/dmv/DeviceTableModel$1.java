package zaltevo.dmv;
